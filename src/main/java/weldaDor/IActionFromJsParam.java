/*
 * Callback interface with one method that receives a single string parameter.
 */
package weldaDor;

public interface IActionFromJsParam {
    void jsParam(String param);
}
