/*
 * Application entry point that sets up process-wide services once in onCreate. Setup runs in this
 * order: the log tag and user agent from the package name, an optional proxy, the event tracking
 * plan, the platform built from resources, then the white-label holder. The holder is asked to
 * refresh straight away, and the notifications alarm is scheduled last. Other code reaches these
 * objects through getInstance and the getters, which return null until onCreate has run.
 */
package com.valrolio.whitelabellib;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.talrirex.mobile.images.descriptors.SizedTokensParser;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.tracking.EventsTrackingCenter;
import com.talrirex.mobile.web.WebTools;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.whitelabellib.data.WhiteLabelHolder;
import com.valrolio.whitelabellib.data.notifications.NotificationsReceiver;

public class WhiteLabelApplication extends Application {

    private WhiteLabelHolder _whiteLabelHolder;
    private PlatformModel _platform;
    private EventsTrackingCenter _trackingCenter;

    /**
     * Casts the application context, so it works from any Context of this process but throws
     * ClassCastException if the manifest declares another Application class.
     */
    public static WhiteLabelApplication getInstance(Context context) {
        return (WhiteLabelApplication) context.getApplicationContext();
    }

    public PlatformModel getPlatform() {
        return _platform;
    }

    /**
     * Site, language and URI prefix come from string resources; the two image format lists are
     * parsed from raw resources, for agencies and announces respectively.
     */
    private PlatformModel _createPlatform() {
        Resources resources = getResources();
        return new PlatformModel(resources.getString(R.string.platform_site),
                resources.getString(R.string.platform_lang),
                resources.getString(R.string.platform_uriprefix),
                SizedTokensParser.getSizedTokensFromResource(R.raw.agencies_image_formats, this),
                SizedTokensParser.getSizedTokensFromResource(R.raw.announces_image_formats, this));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CLog.setTag(getApplicationInfo().packageName);

        // Route traffic through a local proxy when connected to the development network
        WifiInfo wifiInfo = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (wifiInfo != null && "DevStation Office".equals(wifiInfo.getSSID())) {
            WebTools.setProxy("172.31.1.50", 8080);
            CLog.i("WhiteLabelApplication: Proxy was set.");
        }

        WebTools.setUserAgent(getApplicationInfo().packageName);

        _trackingCenter = new EventsTrackingCenter(R.raw.tracking_plan, this);

        // The platform must exist before the holder, which receives it through getPlatform.
        _platform = _createPlatform();
        _whiteLabelHolder = new WhiteLabelHolder(getResources().getString(R.string.whitelabel_masterid), getPlatform(), this);
        _whiteLabelHolder.requestUpdate();
        CLog.i("Application initialized.");
        
        NotificationsReceiver.setAlarm(this);
    }

    public WhiteLabelHolder getWhiteLabelHolder() {
        return _whiteLabelHolder;
    }

    public EventsTrackingCenter getTrackingCenter() {
        return _trackingCenter;
    }
}
