/*
 * Opens an HttpURLConnection for an HttpRequest and returns it wrapped in an HttpResp. execute
 * first registers this wrapper on the request as its hook. Upload requests then get method,
 * caching and streaming-length settings, while downloads are opened plainly, and both copy the
 * request's headers. The connection stays in a field so abort can disconnect it later.
 */
package com.torlaren.downup;

import android.util.Pair;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpWrapper {
	
	HttpURLConnection con;
	
	public HttpResp execute(HttpRequest req) throws IOException{
		req.setHook(this);
		HttpResp resp = new HttpResp();
		
		if(req.isUpload()){
			openUpload(req);	
		}else{
			openDownload(req);
		}
		
		resp.setHttpUrlConncontion(con);
		return resp;
	}
	
	private void openDownload(HttpRequest req) throws IOException{
		con = (HttpURLConnection) new URL(req.getUrl()).openConnection();  
		handleHeader(con, req);
	}
	
	private void openUpload(HttpRequest req) throws IOException{
		con = (HttpURLConnection) new URL(req.getUrl()).openConnection();
		FLog.d("TransManager", "url: " + req.getUrl());
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setRequestMethod(req.getTransInfo().getMethod());
		handleHeader(con, req);
		long len = req.getTransInfo().getBodyLength();
		// Fixed-length streaming sends the body without buffering it, so exactly len bytes must
		// then be written.
		con.setFixedLengthStreamingMode(len);
	}

	public void handleHeader(HttpURLConnection con, HttpRequest req){
		List<Pair<String, String>> headers = req.getHeaders();
		
		for(Pair<String, String> pair: headers)
			con.addRequestProperty(pair.first, pair.second);
	}
	
	public void abort(){
		// A local copy keeps the null check and disconnect on the same reference if the field is
		// reassigned meanwhile.
		HttpURLConnection con = this.con;
		if(con != null){
			con.disconnect();
		}
	}
}
