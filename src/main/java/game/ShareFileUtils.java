/*
 * Opens the Android share chooser for text or an image file. When the type key matches the
 * built-in table, the chooser is aimed at that app. Callback handling is all static: share stores
 * the callback, and appTurnIntoBackGround records when the app left the foreground.
 * appTurnIntoForeground then reports onSuccess with the time spent away and clears the state.
 * Validation and launch failures report onFail(-1) at once.
 */
package game;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class ShareFileUtils {

    static private Dictionary<String,ShareOption> _shareDic;
    /**
     * The table is built lazily on first call. Its keys are the type strings share accepts. A type
     * that is not in the table leaves the package and page null, which produces an untargeted
     * chooser.
     */
    static public Dictionary<String,ShareOption> shareDic(){
        if(_shareDic == null){
            _shareDic = new Hashtable<String,ShareOption>();
            _shareDic.put("wx",         new ShareOption("微信","com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI"));
            _shareDic.put("wxTimeLine", new ShareOption("微信","com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI"));
            _shareDic.put("qq",         new ShareOption("QQ","com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity"));
            _shareDic.put("qzone",      new ShareOption("QQ空间","com.qzone","com.qzonex.module.operation.ui.QZonePublishMoodActivity"));
            _shareDic.put("weibo",      new ShareOption("新浪微博","com.sina.weibo","com.sina.weibo.EditActivity"));
        }
        return _shareDic;
    }

    /**
     * 0 means the app has not gone to the background since the share started; shareCB is the
     * callback still waiting for a result.
     */
    private static long beginShareTime;
    private static CommonCallBack shareCB;
    /**
     * Example: the app goes to the background at 10000 ms and returns at 13500 ms, so onSuccess
     * receives 3500. The callback is cleared on every return to the foreground, including returns
     * where no background time was recorded.
     */
    public static void appTurnIntoForeground() {
    	if(beginShareTime>0 && shareCB!=null){
    		long success_beginShareTime = new Date().getTime();
    		if(shareCB!=null){ shareCB.onSuccess(success_beginShareTime-beginShareTime); }
    	}
    	beginShareTime = 0;
    	shareCB = null;
    }
    

    public static void appTurnIntoBackGround() {
    	// The time is recorded only while a share is pending, so ordinary backgrounding does not
    	// arm a success report.
    	if(shareCB!=null) beginShareTime = new Date().getTime();
    }
    
	/**
	 * imageOrText 0 shares pic as text; any other value treats pic as a file path. The
	 * installed-app check runs only for types found in the table.
	 */
	public static void share(int imageOrText,String pic,String type ,CommonCallBack cb) {
		String packageName = null;
		String pagePath = null;
		Integer error_code = -1;
		if(shareDic().get(type)!= null){
		 	packageName = shareDic().get(type).packageName;
		 	pagePath = shareDic().get(type).pagePath;
			String name = shareDic().get(type).appName;
			if(!isAppInstall(MainActivity.context,packageName)){
				ToastUtils.showToast(MainActivity.context, "您还没有安装"+name);
				if(cb!=null) cb.onFail(error_code);
				return;
			}
		}
		
		if (pic == null || pic.isEmpty()) {
			ToastUtils.showToast(MainActivity.context, "分享内容不能为空！");
			if(cb!=null) cb.onFail(error_code);
			return;
		}
		// The callback is stored before the launch; shareImage and shareText clear it again if
		// they fail.
		shareCB = cb;
		if(imageOrText==0){
			shareText(MainActivity.context,pic,packageName,pagePath);
		}else{
			shareImage(MainActivity.context,pic,packageName,pagePath);
		}
	}

    private static void shareImage(Context context, final String useShare, String packageName,String pagePath) {
        checkFileUriExposure();
        try {
			// The path must name an existing regular file. A null or whitespace-only path fails
			// this check too.
			if(!isFile(useShare)){
				ToastUtils.showToast(context,"图片不存在，请检查后重试");
				if(shareCB!=null) shareCB.onFail(-1);
				shareCB = null;
				return;
			}

            Intent intent_img = new Intent();
            intent_img.setAction(Intent.ACTION_SEND);
			// One package is targeted by setPackage alone, which leaves the choice of its activity
			// open. All others are pinned to an exact component.
			if(packageName!=null && pagePath!=null) {
				if(packageName.equals("com.sina.weibo")){
					intent_img.setPackage(packageName);
				}else {
					intent_img.setComponent(new ComponentName(packageName, pagePath));
				}
			}
			File file = new File(useShare);
			Uri uri;
			//判断7.0android系统做处理
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(context, MainActivity.context.getPackageName()+".fileProvider", file);
			} else {
				uri = Uri.fromFile(file);
			}
			intent_img.setDataAndType(uri, "image/*");
			//给目标应用一个临时授权
			context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent_img.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent_img.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent_img.putExtra(Intent.EXTRA_STREAM, uri);
            // setType clears the data set by setDataAndType, so the image reaches the target only
            // through EXTRA_STREAM.
            intent_img.setType("image/*");
            context.startActivity(Intent.createChooser(intent_img, "分享"));
        } catch (Exception e) {
        	ToastUtils.showToast(context, "分享失败，未知错误");
        	if(shareCB!=null) shareCB.onFail(-1);
        	shareCB = null;
        }
    }
    
    
    /**
     * Targeting works as in shareImage, but the text goes in EXTRA_TEXT and no file checks are
     * made.
     */
    private static void shareText(Context context, final String useShare, String packageName,String pagePath) {
        checkFileUriExposure();
        try {
			Intent intent_text = new Intent();
			if(packageName!=null && pagePath!=null) {
				if(packageName.equals("com.sina.weibo")){
					intent_text.setPackage(packageName);
				}else {
					intent_text.setComponent(new ComponentName(packageName, pagePath));
				}
			}
            intent_text.setAction(Intent.ACTION_SEND);
            intent_text.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent_text.putExtra(Intent.EXTRA_TEXT, useShare);
            intent_text.setType("text/plain");
            context.startActivity(Intent.createChooser(intent_text, "分享"));
        } catch (Exception e) {
        	ToastUtils.showToast(context, "分享失败，未知错误");
        	if(shareCB!=null) shareCB.onFail(-1);
        	shareCB = null;
        }
    }
    

	/**
	 * A linear scan of the installed package list. packageName must not be null, because equals is
	 * called on it.
	 */
	public static boolean isAppInstall(Context context,String packageName) {
		List<PackageInfo> pakagelist = context.getPackageManager().getInstalledPackages(0);
		if (pakagelist != null) {
			for (int i = 0; i < pakagelist.size(); i++) {
				if (packageName.equals(pakagelist.get(i).packageName)) {
					return true;
				}
			}
		}
		return false;
	}
    

    private static void checkFileUriExposure() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }
    
    
    private static boolean isFile(String filePath) {
        return isFile(getFileByPath(filePath));
    }
    private static boolean isFile(final File file) {
        return isFileExists(file) && file.isFile();
    }
    
    private static boolean isFileExists(final String filePath) {
        return isFileExists(getFileByPath(filePath));
    }
    private static boolean isFileExists(final File file) {
        return file != null && file.exists();
    }
    
    private static File getFileByPath(final String filePath) {
        return isSpace(filePath) ? null : new File(filePath);
    }
    
    /**
     * Returns true for null, for "" and for whitespace-only strings such as "  ", so getFileByPath
     * maps all of these to null.
     */
    private static boolean isSpace(final String s) {
        if (s == null)
            return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    
}
