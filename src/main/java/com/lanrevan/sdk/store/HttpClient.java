/*
 * Performs blocking HTTP GET and POST requests with HttpURLConnection and wraps the status code
 * and body in HttpResult. GET callers either pass a prebuilt query string plus an encrypt value
 * through fetchWithNetworkCheck and buildUrl, or a parameter map through getWithParams and
 * buildQuery; both paths end in doGet. post sends the map as URL-encoded JSON through doPost.
 * Network and I/O failures surface as ApiException with ErrorCode.CONNECTION_ERROR. A non-200 GET
 * still returns a result with a null body, while a non-200 POST throws.
 */
package com.lanrevan.sdk.store;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.ErrorMessages;
import com.lanrevan.interfaceClass.HttpResult;
import com.lanrevan.sdk.error.ApiException;
import com.lanrevan.sdk.log.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * http连接类
 */
public class HttpClient {
	
	public HttpClient() {
	}
    /**
     * GET
     * @param context      android程序上下文
     * @param url	    请求的url地址,不带参数
     * @param url_content           url参数,字符串格式
     * @param map                    参数，只取其中的encrypt值
     * @return                          返回http返回报文
     * @throws ApiException
     */
	public static  HttpResult fetchWithNetworkCheck(Context context, String url, String url_content,Map map) throws ApiException {
        HttpResult httpResult = null;
        // The permission is checked for this process's pid and uid before any network work, so a
        // missing ACCESS_NETWORK_STATE grant fails fast with PERMISSION_DENIED.
        int permission = context.checkPermission("android.permission.ACCESS_NETWORK_STATE", Process.myPid(), Process.myUid());

        if (permission == PackageManager.PERMISSION_DENIED) {
            throw new ApiException(ErrorCode.PERMISSION_DENIED,"network permission denied");
        }

        String urls = buildUrl(url,url_content,map);
        Trace.i(" urls "+urls);
        
        httpResult = doGet(urls);

        return httpResult;
    }
    
    /**
     * 处理get返回
     * @param 	urls    url地址
     * @return          返回状态码和返回中的body部分
     * @throws ApiException
     */
    private static HttpResult doGet(String urls) throws ApiException {
        HttpResult httpResult = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urls);
            String str=null;

            //使用HttpURLConnection打开连接
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Both connect and read time out after 10 * 1000 ms, that is 10 seconds, and each
            // timeout becomes an ApiException through the catch.
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.setUseCaches(false);
            urlConnection.connect();

            int statusNo = urlConnection.getResponseCode();
            // Only status 200 reads the body; any other status leaves str null and still returns
            // an HttpResult, so callers must inspect the status.
            if (HttpURLConnection.HTTP_OK == statusNo){
                //得到输入流
                InputStream is = urlConnection.getInputStream();
                //获取String数据
                str = readStream(is);
            } else {
                Trace.i("http Get ERROR! error code:" + urlConnection.getResponseCode());
            }

            httpResult = new HttpResult(statusNo, str);
        } catch (Exception ex) {
            Trace.i("http Get ERROR! :" + ex.getMessage());
            // Every failure, including an IOException from readStream, is replaced by a new
            // ApiException without the original cause attached.
            throw new ApiException(ErrorCode.CONNECTION_ERROR,"connection error");
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return httpResult;
    }
    
    /**
     * 带参的请求，用map将参数传入
     * @param 	url	    请求的url地址
     * @param 	map                  请求的参数
     * @return          返回http返回报文
     * @throws ApiException
     */
	public static HttpResult getWithParams(String url, Map map) throws ApiException{
    	// This calls buildQuery with encrypt false, so the result looks like url?1=1&k=v; for
    	// example, url "u" and a map holding a = "x y" give "u?1=1&a=x+y".
    	String str = buildQuery(url, "", map, false);
    	Trace.i(str);
    	
    	 return doGet(str);
    }
	
	
    /**
     * 读取输入流
     * @param   inputStream   http连接返回的输入流
     * @return          根据字符串返回http返回中的body数据
     * @throws IOException 读取中断时
     */
    private static String readStream(InputStream inputStream) throws IOException {
		String result = "";

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The stream is copied in 1024-byte chunks until read returns -1, so a body of any
			// length is buffered fully in memory before decoding.
			byte[] data = new byte[1024];

			while (true) {
				int count = inputStream.read(data);
				if (count == -1) {
					break;
				}
				out.write(data, 0, count);
			}
			inputStream.close();
		} catch (IOException e) {
			Trace.e("io error:" + e.getMessage());
			throw e;
		}
		// Decoding happens once over the whole buffer, so a multi-byte UTF-8 character split
		// across two chunks is still decoded correctly.
		result = out.toString("UTF-8");

		return result;
	}

    
    /** 
     * 拼接http请求地址 
     * @param url 服务器接口地址 
     * @param url_content url参数 
     * @param map 参数列表，只取其中的encrypt值 
     * @return 请求的完整url 
     * @throws ApiException 异常 
     */ 
	private static String buildUrl(String url, String url_content,Map map)
			throws ApiException {
		// The query text is appended raw after "?", so url_content must already be encoded; for
		// url "u", content "a=1" and encrypt "X" the result is "u?a=1&encrypt=X".
		StringBuilder sb=new StringBuilder(url).append("?").append(url_content);
		if(map!=null){
			try {
		        // Only the encrypt entry is used, and it is not URL-encoded; a map without it
		        // appends the text "null", because StringBuilder prints a null value that way.
		        sb.append("&").append("encrypt").append("=")
		                .append(map.get("encrypt"));
		        
		    } catch (Exception e) {
		    	Trace.e( "Http get ERROR! getUrl 1 "+ ErrorMessages.formatText((byte)30,new Object[] { e.getMessage() }));
		        throw new ApiException(e,ErrorCode.CONNECTION_ERROR, ErrorMessages.getText((byte)30), new Object[] { e.getMessage() });
		    }
		}
		return sb.toString();
	}
    
    /** 
     * 拼接http请求地址 
     * @param url 服务器接口地址 
     * @param url_content 追加在url后的内容 
     * @param map 参数列表 
     * @param encrypt 为false时参数前加"?1=1"，为true时直接以"?"开头 
     * @return 请求的完整url 
     * @throws ApiException 异常 
     */ 
	private static String buildQuery(String url,String url_content, Map map, boolean encrypt)
    throws ApiException
  {
    StringBuilder sb = new StringBuilder("");
    if (map != null){
      Set entrys = map.entrySet();
      for (Iterator iterator = entrys.iterator(); iterator.hasNext(); ) {
        Map.Entry entry = (Map.Entry)iterator.next();
        String key = (String)entry.getKey();
        Object value = entry.getValue();
        // Entries with null values are skipped entirely, so they do not appear even as an empty
        // key=.
        if (value == null){
          continue;
        }
        try {
          if (!("encrypt".equals(key))){
            Trace.i("url = " + url + " url_content = " + url_content);
          }
          
          // Keys are appended as given and values are URL-encoded in UTF-8, with each pair
          // prefixed by "&" in the map's iteration order.
          sb.append("&").append(key).append("=").append(URLEncoder.encode(String.valueOf(value),"UTF-8"));
          
        } catch (UnsupportedEncodingException e) {
        	Trace.e("Http get ERROR! getUrl " +ErrorMessages.formatText((byte)30,new Object[] { e.getMessage() }));
            throw new ApiException(e,ErrorCode.CONNECTION_ERROR, ErrorMessages.getText((byte)30), new Object[] { e.getMessage() });
        }
      }
    }
    // Here url_content goes between url and "?", unlike buildUrl, where it follows "?".
    StringBuilder urlBuilder = new StringBuilder(url).append(url_content);
    // With encrypt false, the dummy "1=1" pair lets every real pair start with "&"; with true, the
    // leading "&" of the first pair is cut off instead.
    if (!encrypt){
      urlBuilder.append("?1=1").append(sb);
    } else {
      urlBuilder.append("?").append(sb.substring(1));
    }
    return urlBuilder.toString();
  }


	/**
	 * post
	 */
	public static HttpResult post(String url,Map param) throws ApiException{
		return doPost(url, param);
	}

	/**
	 * post的处理
     * @param      url   the URL              
     * @param post   the Map of parameters
     * @return          the status code and the body
     * @throws ApiException
	 */
	private static HttpResult doPost(String url, Map post) throws ApiException {
        HttpResult httpResult = null;
        HttpURLConnection urlConnection = null;
        try {          
            URL uri = new URL(url);
            String strResult = null;
                     
            urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.setUseCaches(false);
            
            // Null values are left out of the JSON body, as buildQuery also skips null parameters.
            JSONObject postList = new JSONObject();
            if(post != null){
                Iterator iter = post.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Object val = entry.getValue();
                    if(val != null){
                        postList.put((String)entry.getKey(), val);
                    }
                }
            }
            
            OutputStream outputStream = urlConnection.getOutputStream();
            String jsonStr = postList.toString();
            // The whole JSON string is URL-encoded before writing; for example, {"a":1} is sent as
            // %7B%22a%22%3A1%7D. The encoded text is ASCII, so the default getBytes charset yields
            // the same bytes.
            outputStream.write(URLEncoder.encode(jsonStr,"utf-8").getBytes());
            outputStream.close();
            
            int statusNo = urlConnection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == statusNo){ 
                strResult = readStream(urlConnection.getInputStream());
            } else {
                Trace.i("http Get ERROR! error code:" + statusNo);
                
                // The catch below catches this throw and replaces it with an equivalent
                // ApiException, so a non-200 POST and a network failure look the same to callers.
                throw new ApiException(ErrorCode.CONNECTION_ERROR,"connection error");
            }

            httpResult = new HttpResult(statusNo, strResult);
        } catch (Exception ex) {
            Trace.i("http Get ERROR! :" + ex.getMessage());
            throw new ApiException(ErrorCode.CONNECTION_ERROR,"connection error");
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return httpResult;
    }


}
