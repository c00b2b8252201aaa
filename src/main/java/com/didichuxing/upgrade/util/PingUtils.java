/*
 * Runs the system ping command against a host and pulls an address out of its text output. ping
 * collects the command's standard output and times the last reply line. parseHostOfUrl reduces a
 * URL to the host to ping, and parseIpFromPing extracts an address from the collected text,
 * falling back to the PING header line.
 */
package com.didichuxing.upgrade.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class PingUtils {

    public static String ping(int count, int timeout, String urlStr) {
        // The public form never sets a TTL; -1 makes the private overload leave out the -t option.
        return ping(count, timeout, -1, urlStr);
    }

    private static String ping(int count, int timeout, int ttl, String urlStr) {
        String strPing = "";

        if (ttl < 0){
            // For count 5, timeout 10 and host h, the command is "ping -c 5 -w 10 h": five probes
            // within an overall deadline of 10 seconds.
            strPing = String.format("ping -c %d -w %d %s", count, timeout, urlStr);
        } else{
            strPing = String.format("ping -c %d -w %d -t %d %s", count, timeout, ttl, urlStr);
        }
        Process process = null;
        BufferedReader bufferedReader = null;
        long startTime = System.nanoTime();
        String result = "";
        try{
            Runtime runtime = Runtime.getRuntime();
            if (runtime != null) {
                process=runtime.exec(strPing);
            }
            if (process != null){
                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = "";
                float elapsedTime = 0;
                while ((line = bufferedReader.readLine()) != null) {
                    result += line + "\n";
                    if (line.contains("From") || line.contains("from")){
                        // Each matching line resets the value, so it holds the milliseconds up to
                        // the last such line: for example, 120,000,000 ns gives 120.0. It stays 0
                        // when no line matches.
                        elapsedTime = (System.nanoTime()-startTime)/(1000.0f*1000);
                    }
                }
                result += " elapsedTime: " + elapsedTime ;
            }
        } catch (Throwable e) {
            try {
                // Any error, including a failed exec, appends its message to the output gathered
                // so far instead of propagating.
                result = result + e.getMessage();
            }catch (Throwable e1){
                throw e1;
            }
        }finally{
            try {
                if (bufferedReader != null){
                    bufferedReader.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            try {
                if (process != null){
                    process.destroy();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        return result;
    }

    public static String parseHostOfUrl(String urlStr){
        String host = "";
        try {
            URL url = new URL(urlStr);
            host = url.getHost();
        } catch (Exception e) {
            UpLogger.e("UpgradeSDK_Ping" ,"getUrlHost Error");
        }
        return host;
    }

    public static String parseIpFromPing(String pingBody){
        // Empty input gives "", and text without From, from or PING gives "*".
        String ip = "*";
        try {
            if (pingBody == null || pingBody.length() < 1) {
                return "";
            }
            // Uppercase From is tried before lowercase from. For "64 bytes from a.b.c.d:
            // icmp_seq=1" with no parenthesis in the rest of the body, the text after "from " is
            // cut at the newline and then at the colon, giving a.b.c.d. Otherwise the text inside
            // the first parenthesis is taken.
            if (pingBody.contains("From")) {
                ip = pingBody.substring(pingBody.indexOf("From") + 5);
                if (ip.contains("(")){
                    ip = ip.substring(ip.indexOf("(")+1,ip.indexOf(")"));
                }else{
                    ip = ip.substring(0,ip.indexOf("\n"));
                    ip = ip.substring(0,ip.contains(":")?ip.indexOf(":"):ip.indexOf(" "));
                }
            } else if (pingBody.contains("from")){
                ip = pingBody.substring(pingBody.indexOf("from") + 5);
                if (ip.contains("(")){
                    ip = ip.substring(ip.indexOf("(")+1,ip.indexOf(")"));
                } else{
                    ip = ip.substring(0,ip.indexOf("\n"));
                    ip = ip.substring(0,ip.contains(":")?ip.indexOf(":"):ip.indexOf(" "));
                }
            } else if (pingBody.contains("PING")){
                ip = parseIpToPingFromPing(pingBody);
            } else {
                ip = "*";
            }
        } catch (Exception e) {
            UpLogger.e("UpgradeSDK_Ping" ,"parseIpFromPing error");
        }
        return ip;
    }

    private static String parseIpToPingFromPing(String pingBody){
        // Takes the text between the first '(' and the first ')', as in the header "PING h
        // (a.b.c.d)", and gives "" when they are missing or out of order.
        if (pingBody != null && pingBody.contains("PING")){
            int i = pingBody.indexOf("(");
            int j = pingBody.indexOf(")");
            if (i > -1 && j > i && j <= pingBody.length()){
                return pingBody.substring(i+1,j);
            }
        }
        return "";
    }
}
