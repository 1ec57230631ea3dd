/*
 * Wraps android.util.Log under one fixed tag, behind a global switch that starts off, so nothing
 * prints until setEnabled(true). Messages longer than 1024 characters are split into consecutive
 * 1024-character pieces, each printed as its own log line.
 */
package com.cyvanix.framework.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtil {
    /**
     * Static, shared by every caller.
     */
    private static boolean enabled = false;

    public static void info(String msg){
        log(msg,0);
    }
    public static void error(String msg){
        log(msg,1);
    }
    public static void logException(Exception e){
        log(stackTraceToString(e),1);
    }

    private static void log(String msg,int type){
        if(!enabled){
            return;
        }
        final int MAX_LOG_MSG_LENGTH = 1024;
        final int msgLength = msg.length();
        if(msgLength > MAX_LOG_MSG_LENGTH){
            String logTemp;
            int index = 0;
            // A 2500-character message prints as pieces 0–1024, 1024–2048 and 2048–2500, three
            // calls in all.
            while(index < msgLength){
                if(index + MAX_LOG_MSG_LENGTH <= msgLength) logTemp = msg.substring(index,index+MAX_LOG_MSG_LENGTH);
                else logTemp = msg.substring(index, msgLength);
                index += MAX_LOG_MSG_LENGTH;
                printLog(logTemp,type);
            }
        }else{
            printLog(msg,type);
        }
    }
    // type: 0 info, 1 error, 2 warn, 3 verbose, 4 debug
    private static void printLog(String msg, int type){
        // The public methods pass only 0 or 1; any type outside 0–4 prints nothing.
        switch (type){
            case 0:
                Log.i("TJFramework",msg);break;
            case 1:
                Log.e("TJFramework",msg);break;
            case 2:
                Log.w("TJFramework",msg);break;
            case 3:
                Log.v("TJFramework",msg);break;
            case 4:
                Log.d("TJFramework",msg);break;
        }

    }
    public static String stackTraceToString(Throwable throwable) {
        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);
        // Prints the full trace, with any causes, into the StringWriter instead of standard error.
        throwable.printStackTrace(pw);
        return errors.toString();
    }
    public static void setEnabled(boolean enabled) {
        LogUtil.enabled = enabled;
    }


}
