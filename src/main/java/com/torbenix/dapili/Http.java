/*
 * Carries out the app's HTTP work. GET, JSON POST and file download go through AsyncHttpClient,
 * and GET and download report back to MainActivity.mView with the caller's callback id.
 * HttpPostBinary and HttpPostFile block on DefaultHttpClient instead. mContext and StatusCode are
 * static and shared by every instance, and each new instance replaces the Context that OpenUrl and
 * HttpPost use.
 */
package com.torbenix.dapili;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class Http {

	private static Context mContext;
	/**
	 * Content type of the file body sent by HttpPostFile.
	 */
	protected static String MIME_BINARY = "binary/octet-stream";
	//默认链接最大时间
	protected static int connection_timeout = 10000;
	//socket连接最大时间
	private static int socket_timeout = 10000;
	/**
	 * Set only by HttpPostBinary, so it describes only the latest binary post.
	 */
	private static int StatusCode = 0;
	
	/**
	 * Writes its argument into the static context, affecting all instances.
	 */
	public Http(Context pContext) {
		mContext = pContext;
	}
	
	public void OpenUrl(String url) 
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mContext.startActivity(browserIntent);
	}
	
	/**
	 * cbid returns unchanged to onHttpSuccess or onHttpFail so the receiver can match the reply to
	 * its request; failures pass the status as decimal text, e.g. 404 becomes "404".
	 */
	public void HttpGet(final int cbid, String url) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
		    @Override
		    public void onSuccess(String response) { 
		    	MainActivity.mView.onHttpSuccess(cbid, response);
		    }
		    
		    @Override
		    public void onFailure(int statusCode, Throwable error, String content) { 
		    	MainActivity.mView.onHttpFail(cbid, String.valueOf(statusCode)); 
		    }
		});
	}
	
	/**
	 * Sends data as a UTF-8 JSON body; the outcome is only logged, and any exception while
	 * building or starting the request is printed and swallowed.
	 */
	public void HttpPost(String url, String data) {
		AsyncHttpClient client = new AsyncHttpClient(); 
		
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		client.addHeader("Accept", "application/json");
		
		StringEntity entity;
		try { 
			entity = new StringEntity(data, "UTF-8"); 
			client.post(mContext, url, entity, "application/json",
					new AsyncHttpResponseHandler() { 
						@Override 
						public void onSuccess(String response) { 
							Log.w("===ejoy===", "post log success!!!!");
						} 
					 
						@Override 
						public void onFailure(int statusCode, Throwable error,
								String content) { 
							Log.w("===ejoy===", "post log fail!!!!");
						}
					
					});
			} catch (Exception e) { 
				e.printStackTrace(); 
			} 

	}
	
	/**
	 * Reads to end of stream in 512-byte chunks and decodes as ISO-8859-1, mapping each byte to
	 * one char, so multi-byte UTF-8 text comes back as separate chars. The stream is not closed
	 * here.
	 */
	public static String InputStreamTOString(InputStream in) throws Exception{ 
		   
		   ByteArrayOutputStream outStream = new ByteArrayOutputStream(); 
		   byte[] data = new byte[512];
		   int count = -1; 
		  
		   while((count = in.read(data,0,512)) != -1) 
			  outStream.write(data, 0, count); 
		   
		   data = null; 
		   return new String(outStream.toByteArray(),"ISO-8859-1"); 
	} 
	
	public static int GetHTTPostStatusCode()
	{
		return StatusCode;
	}
	
	/**
	 * Blocks the calling thread, applies connection_timeout and socket_timeout (10000 ms each) to
	 * this request, and sends data as a raw byte entity.
	 */
	public static String HttpPostBinary(String url, byte[] data) throws ClientProtocolException, IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		HttpPost httpPost = new HttpPost(url);
		
		HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), connection_timeout);		
		
		HttpConnectionParams.setSoTimeout(httpPost.getParams(), socket_timeout);
		
		//ByteArrayEntity 
		httpPost.setEntity(new ByteArrayEntity(data));
		HttpResponse response = httpClient.execute(httpPost);
		// Cleared as soon as a response arrives, before the real status is read.
		StatusCode = 0;
		
	    InputStream inputStream=	response.getEntity().getContent();
			
	    String end = "";
	    
	    try{
	    	StatusCode =response.getStatusLine().getStatusCode();
	    	// If reading fails, the status goes back to 0 while the result stays "".
	    	end = InputStreamTOString(inputStream); 
	    }
	    catch(Exception e){
	    	StatusCode = 0;
	    }   
	    // Each call builds its own client, so shutting down its connection manager releases the
	    // connection.
	    httpClient.getConnectionManager().shutdown();
	    
		return end;
	}	
	
	/**
	 * Follows HttpPostBinary's pattern but streams a file as binary/octet-stream and discards the
	 * response.
	 */
	public static void HttpPostFile(String url, File file)throws ClientProtocolException, IOException
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		HttpPost httpPost = new HttpPost(url);
		
		HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), connection_timeout);
		
		HttpConnectionParams.setSoTimeout(httpPost.getParams(), socket_timeout);
		
		FileEntity fileEntity = new FileEntity(file,MIME_BINARY);
		
		httpPost.setEntity(fileEntity);
		
		httpClient.execute(httpPost);
		httpClient.getConnectionManager().shutdown();
	}
	
	/**
	 * Writes the body to filename. Success reports the status as text, failure the exception
	 * message, and progress the fraction bytesWritten/totalSize, e.g. 250 of 1000 bytes gives
	 * 0.25.
	 */
	public void HttpDownload(final int cbid, String url, String filename) {
		AsyncHttpClient client = new AsyncHttpClient();
		FileAsyncHttpResponseHandler handler = new FileAsyncHttpResponseHandler( new File(filename) ) {
		    
			@Override
			public void onSuccess(final int statusCode, Header[] headers, byte[] responseBody) {
		    	
		    	MainActivity.mView.onHttpSuccess( cbid, String.valueOf(statusCode) );		    	
		    }
		    
		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) { 
		    	
		    	MainActivity.mView.onHttpFail( cbid, error.getMessage() ); 
		    }
		    
		    @Override
		    public void onProgress(int bytesWritten, int totalSize) {

		    	MainActivity.mView.onHttpProgress( cbid, (float)bytesWritten/(float)totalSize ); 
		    }		    
		};
		
		client.get(url, handler);
	}
}
