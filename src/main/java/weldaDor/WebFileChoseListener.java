/*
 * Hands over the callback that receives the file URIs a page chose.
 */
package weldaDor;

import android.net.Uri;
import android.webkit.ValueCallback;

public interface WebFileChoseListener {
    void getFile(ValueCallback<Uri[]> filePathCallback);
}
