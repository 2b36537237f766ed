/*
 * One process-wide bridge. setProtocol and registerModule configure the shared instance, injectJs
 * writes the script into a page, and callJsPrompt answers the prompts that script sends. Module
 * names come from a fresh instance of each module class, so each class needs a no-argument
 * constructor.
 */
package com.obvadex.commons.utils.jsbridge;

import android.net.Uri;
import android.webkit.WebView;

import com.obvadex.commons.activity.WebActivity;

import e.g.LogUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets a page call the public static methods of the registered modules: injectJs defines
 * window[protocol][module][method](params), which sends "protocol://module/method?params" through
 * prompt(), and callJsPrompt runs that method with the activity and the params.
 */
public class JSBridge {
    private static final JSBridge config = new JSBridge();
    private String protocol;
    /**
     * Keeps registration order for the injected script; a later class with the same module name
     * replaces an earlier one.
     */
    private final Map<String, Class<? extends JsModule>> modules = new LinkedHashMap<String, Class<? extends JsModule>>();

    public static JSBridge getConfig() {
        return config;
    }

    public JSBridge setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    @SuppressWarnings("unchecked")
    public JSBridge registerModule(Class<? extends JsModule>... moduleClasses) {
        for (Class<? extends JsModule> moduleClass : moduleClasses) {
            try {
                // A class that cannot be built or named is logged and skipped, and the rest still
                // register.
                modules.put(moduleClass.getDeclaredConstructor().newInstance().getModuleName(), moduleClass);
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
        return this;
    }

    public static void injectJs(WebView view) {
        // The script reuses window[protocol] if it already exists; d(m,f) defines a function that
        // prompts with the call URL, sending an empty query when its argument is null or
        // undefined.
        StringBuilder js = new StringBuilder("javascript:(function(){var p='").append(config.protocol)
                .append("',b=window[p]=window[p]||{};function d(m,f){(b[m]=b[m]||{})[f]=function(a){")
                .append("return prompt(p+'://'+m+'/'+f+'?'+(a==null?'':a));};}");
        for (Map.Entry<String, Class<? extends JsModule>> module : config.modules.entrySet()) {
            for (Method method : module.getValue().getDeclaredMethods()) {
                int modifiers = method.getModifiers();
                // Only public static methods are exposed, since callJsPrompt invokes with no
                // target object.
                if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
                    js.append("d('").append(module.getKey()).append("','").append(method.getName()).append("');");
                }
            }
        }
        // A page can define onBridgeReady to learn when the functions exist.
        js.append("if(window.onBridgeReady)window.onBridgeReady();})()");
        view.loadUrl(js.toString());
    }

    /** Runs the call that a page's prompt names; "" for a void method or an unknown call. */
    public static String callJsPrompt(WebActivity activity, WebView view, String message) {
        try {
            Uri uri = Uri.parse(message);
            Class<? extends JsModule> module = config.modules.get(uri.getHost());
            // An unknown module or a different scheme gets "" without running anything.
            if (module == null || !config.protocol.equals(uri.getScheme())) {
                return "";
            }
            Object result = module.getMethod(uri.getLastPathSegment(), WebActivity.class, String.class)
                    .invoke(null, activity, uri.getQuery());
            return result == null ? "" : result.toString();
        } catch (Exception e) {
            LogUtils.error(e);
            return "";
        }
    }
}
