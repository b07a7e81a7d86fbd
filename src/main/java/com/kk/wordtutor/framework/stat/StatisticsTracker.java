/*
 * Wraps the statistics SDK in a lazily created, process-wide singleton that holds the application
 * context and a report info with app key and install channel. configure fills in that info and
 * binds the SDK to the context. Before each call to the SDK, every tracking method re-applies the
 * same send settings: periodic sending every 30 minutes with smart reporting. Tracking before
 * configure sends a report info with no app key or channel.
 */
package com.kk.wordtutor.framework.stat;

import android.app.Activity;
import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.tencent.stat.StatServiceImpl;
import com.tencent.stat.StatSpecifyReportedInfo;

import java.util.Properties;

public class StatisticsTracker {

	private Context context = null;

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile StatisticsTracker instance = null;

	private StatSpecifyReportedInfo reportInfo = null;

	private StatisticsTracker(Context ctx) {
		reportInfo = new StatSpecifyReportedInfo();
		// Keeps the application context rather than the caller's, so this static singleton never
		// holds on to an Activity.
		context = ctx.getApplicationContext();
	}
	
	public void configure(String installChannel, String appKey) {
		reportInfo.setAppKey(appKey);
		reportInfo.setInstallChannel(installChannel);
		StatConfig.setEnableConcurrentProcess(true);
		StatService.setContext(context);		
		applyDefaults();
	}

	/**
	 * Only the first call's Context is used. Later calls return the existing instance and ignore
	 * ctx.
	 */
	public static StatisticsTracker getInstance(Context ctx) {
		if (instance == null) {
			synchronized (StatisticsTracker.class) {
				if (instance == null) {
					instance = new StatisticsTracker(ctx);
				}
			}
		}

		return instance;
	}

	public void trackPageResume(Activity activity) {
		applyDefaults();
		StatServiceImpl.onResume(activity, reportInfo);
	}

	public void trackPagePause(Activity activity) {
		applyDefaults();
		StatServiceImpl.onPause(activity, reportInfo);
	}
	
	public void trackCustomEvent(String eventName, Properties properties) {		
		applyDefaults();
		StatServiceImpl.trackCustomKVEvent(context, eventName, properties, reportInfo);		
	}	

	public void setDebugEnabled(boolean enabled) {
		StatConfig.setDebugEnable(enabled);
	}

	/**
	 * Runs before each SDK call, so any send settings changed elsewhere through StatConfig are
	 * reset to these values.
	 */
	private void applyDefaults() {
		StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
		StatConfig.setSendPeriodMinutes(30);
		StatConfig.setEnableSmartReporting(true);
	}

	/**
	 * Sets the custom user id in the SDK config and also reports the id with this tracker's report
	 * info.
	 */
	public void setUserId(String userId) {
		applyDefaults();
		StatConfig.setCustomUserId(context, userId);
		StatServiceImpl.reportQQ(context, userId, reportInfo);
	}
	
	public void trackTimedEvent(String eventName, Properties prop, int duration) {
		applyDefaults();
		StatServiceImpl.trackCustomKVTimeIntervalEvent(
				context, eventName, prop, duration, reportInfo);
	}
	public void trackPageBegin(String pageName) {	
		applyDefaults();
		StatServiceImpl.trackBeginPage(context, pageName, reportInfo);		
	}
	
	public void trackPageEnd(String pageName) {
		applyDefaults();
		StatServiceImpl.trackEndPage(context, pageName, reportInfo);				
	}
	
}
