/*
 * Base for every server call. A subclass supplies the payload object, app id and expected response
 * class. toJson then adds the shared session, phone, version and department fields and returns the
 * whole thing as text. Both transports send that text as the single form field "content":
 * toHttpRequestParams also attaches File parts, and toOkHttpRequestParams sends the field alone.
 * The app singleton's session and host must be set before any request is built, because toJson and
 * getUrl read them.
 */
package com.dranorex.finwork.net;

import com.android.myutils.net.HttpRequestParams;
import com.dranorex.finwork.App;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class BaseRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Every request posts to the same path under the host held on the app singleton unless a
     * subclass overrides this.
     */
    public String getUrl() {
        return App.getInstance().mHost + "/" + "dataMining/rest";
    }

    public abstract Class<? extends BaseResponse> getResponseType();

    public abstract JSONObject contentToJson() throws Exception;

    public abstract String getAppId();

    public String getFileType() {
        return null;
    }

    /**
     * 是否需要单独提交一个文件，一般不需要设置
     *
     * @return 返回要提交的文件名称，如果不需要返回null
     */
    public String contentFilesSingle() {
        return null;
    }

    /**
     * 覆写本方法提交文件
     *
     * @return 需要提交的文件列表
     */
    public List<File> contentFileList() {
        return null;
    }

    /**
     * 覆写本方法提交文件
     *
     * @return 需要提交的文件列表
     */
    public List<String> contentFiles() {
        return null;
    }

    /**
     * 转换成Http请求使用的参数
     */
    public HttpRequestParams toHttpRequestParams() throws Exception {
        HttpRequestParams params = new HttpRequestParams();
        params.addParameter("content", toJson());
        // Only contentFileList becomes file parts here; contentFiles travels inside the JSON as
        // byteCodeFiles, and this class never reads contentFilesSingle.
        if (contentFileList() != null) {
            for (File f : contentFileList()) {
                params.addParameter("files", f);
            }
        }
        return params;
    }

    /**
     * 转换成Okttp请求使用的参数
     */
    public RequestBody toOkHttpRequestParams() throws Exception {
        // Unlike toHttpRequestParams, no file parts are sent, even when contentFileList returns
        // files.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("content", toJson());
        return builder.build();
    }

    public String toJson() throws Exception {
        JSONObject object = contentToJson();

        // put skips null values, so a null fileType or null sid leaves that key out rather than
        // writing JSON null.
        ServerJsonUtils.put(object, "appId", getAppId());
        ServerJsonUtils.put(object, "fileType", getFileType());
        ServerJsonUtils.put(object, "sid", App.getInstance().mSession.sid);
        ServerJsonUtils.put(object, "cellphone", reWriteCellphone());
        ServerJsonUtils.put(object, "versionId", reWriteVersionId());
        // A subclass returns true to keep its own departId from contentToJson, which this put
        // would otherwise overwrite with the session value.
        if (!reWriteDepartId()) {
            ServerJsonUtils.put(object, "departId", App.getInstance().mSession.userPO.departId);
        }

        if (contentFiles() != null) {
            ServerJsonUtils.put(object, "byteCodeFiles", contentFiles());
        }

        ServerJsonUtils.put(object, "appName", "云出纳");

        return object.toString();
    }

    public boolean reWriteDepartId() {
        return false;
    }

    /**
     * Subclasses override these to send a different version or phone value; by default they are
     * "1.4" and the session's userId.
     */
    public String reWriteVersionId() {
        return "1.4";
    }

    public String reWriteCellphone() {
        return App.getInstance().mSession.userId;
    }

}
