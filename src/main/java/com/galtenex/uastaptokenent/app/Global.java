/*
 * Application class that runs NativeLoader.load once, when the class is loaded, then in onCreate
 * puts a new activity stack and a cached thread pool into their singletons and sets the SDK log
 * level.
 */
package com.galtenex.uastaptokenent.app;

import androidx.multidex.MultiDexApplication;

import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.welnevia.sdk.WelneViaSDK;

import app.util2.ActivityStack;

import executor.ThreadPoolHolder;

import java.util.Stack;
import java.util.concurrent.Executors;

import guard.NativeLoader;

public class Global extends MultiDexApplication {

	static{
		NativeLoader.load();
	}

	@Override
	public void onCreate(){
		super.onCreate();

		ActivityStack.getInstance().activities = new Stack<>();
		ThreadPoolHolder.getInstance().executor = Executors.newCachedThreadPool();

		// A failure here is only printed, so startup goes on without the log level set.
		try{
			WelneViaSDK.getInstance(this).setLogLevel(YESTokenAPIConstant.WelneViaLogLevelDebug);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

}
