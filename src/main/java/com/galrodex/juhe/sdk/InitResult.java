/*
 * Empty type given to IJuHeSDKListener.onInitResult; it carries no fields.
 */
package com.galrodex.juhe.sdk;

public class InitResult {
}
