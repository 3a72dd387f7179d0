/*
 * Supplies three fresh lookup tables of fully qualified class names, one per call, keyed by short
 * module names. The module and dispatcher tables share the same three keys, so a caller can pair
 * each module class with its dispatcher by key. Dispatcher values use the binary nested-class form
 * with '$', which is the form reflective class loading expects.
 */
package com.landaren.combo;

import com.landaren.combo.base.IComboModuleFactory;

import java.util.HashMap;

public class ComboModuleFactoryImpl implements IComboModuleFactory {
    @Override
    public HashMap loadComboModules() {
        HashMap<String, String> moduleImpl = new HashMap<>();
        
        moduleImpl.put("user_agreement", "com.torvinor.module.ua.UAModule");
        moduleImpl.put("font-server", "com.torvinor.support.localhttp.FontServerModule");
        moduleImpl.put("h5log", "com.torvinor.framework.module.log.LogModule");
        
        return moduleImpl;
    }

    @Override
    public HashMap loadDispatchers(){
        HashMap<String, String> dispatchersMap = new HashMap<>();
        
        dispatchersMap.put("user_agreement", "com.landaren.combo.apt.UAModule$Dispatcher");
        dispatchersMap.put("font-server", "com.torvinor.support.localhttp.FontServerModule$Dispatcher");
        dispatchersMap.put("h5log", "com.torvinor.framework.module.log.LogModule$Dispatcher");
        
        return dispatchersMap;
    }
    
    @Override
    public HashMap loadSupportModules() {
        HashMap<String, String> supportMap = new HashMap<>();

        supportMap.put("info", "com.torvinor.framework.module.info.InfoModule");
        supportMap.put("report", "com.torvinor.framework.module.report.ReportModule");
        supportMap.put("launch", "com.torvinor.framework.module.launch.LaunchModule");
        supportMap.put("notice", "com.torvinor.module.notice.NoticeModule");
        supportMap.put("web", "com.landaRen.sdk.webview.module.WebViewModule");
        supportMap.put("login", "com.torvinor.module.platform.PlatformModule");
        return supportMap;
    }


}
