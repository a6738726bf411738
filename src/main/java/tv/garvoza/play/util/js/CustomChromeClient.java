/*
 * Exposes the public static methods of one class to web pages. Once a page load passes a progress
 * threshold, a generated script defines a stub object whose functions send their arguments through
 * prompt. onJsPrompt catches that JSON, finds a method by name and argument count, converts the
 * arguments, calls the method, and confirms the prompt with a JSON answer that carries a code and
 * a result.
 */
package tv.garvoza.play.util.js;

import android.content.Context;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 把一个类的公开静态方法以 window.&lt;injectedName&gt; 注入网页。网页调用时经 prompt 传回
 * {"method":…, "args":[…]}，这里按方法名和参数个数找到方法并调用；方法的第一个参数若是
 * WebView，则传入发起调用的 WebView。
 */
public class CustomChromeClient extends WebChromeClient {
    private static final String TAG = "CustomChromeClient";
    private final String injectedName;
    private final Class<?> injectedCls;
    private final String injectJs;
    /**
     * True once the script has been loaded for the current page; it is cleared when progress falls
     * back low.
     */
    private boolean isInjected;

    public CustomChromeClient(String injectedName, Class<?> injectedCls, Context context) {
        this.injectedName = injectedName;
        this.injectedCls = injectedCls;
        this.injectJs = buildJs();
    }

    private String buildJs() {
        // The script returns early if the name is already defined. Its helper c sends {obj,
        // method, args} as the prompt text and parses the confirmed reply, giving back its result
        // field, or undefined when the prompt returns nothing.
        StringBuilder sb = new StringBuilder("javascript:(function(w){if(w.").append(injectedName)
                .append(")return;var c=function(m,a){var r=prompt(JSON.stringify({obj:'").append(injectedName)
                .append("',method:m,args:a}));return r?JSON.parse(r).result:undefined;};w.")
                .append(injectedName).append("={");
        boolean first = true;
        for (Method method : injectedCls.getDeclaredMethods()) {
            if (!isCallable(method)) {
                continue;
            }
            if (!first) {
                sb.append(',');
            }
            first = false;
            // Each stub passes its own name and its arguments as an array; overloads share one
            // stub name, and invoke then tells them apart by argument count.
            sb.append(method.getName()).append(":function(){return c('").append(method.getName())
                    .append("',Array.prototype.slice.call(arguments));}");
        }
        sb.append("};})(window);");
        return sb.toString();
    }

    private static boolean isCallable(Method method) {
        int mod = method.getModifiers();
        return Modifier.isPublic(mod) && Modifier.isStatic(mod);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 每次开始加载新页面时重新注入
        if (newProgress <= 25) {
            // Progress at or below 25 marks a fresh load. For example, 10 clears the flag, 30
            // injects the script, and 80 does nothing more.
            isInjected = false;
        } else if (!isInjected) {
            view.loadUrl(injectJs);
            isInjected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JSONObject call;
        try {
            call = new JSONObject(message);
        } catch (JSONException e) {
            // Text that is not JSON, or whose obj names another object, is left to the default
            // prompt handling.
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        if (!injectedName.equals(call.optString("obj"))) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        JSONObject answer = new JSONObject();
        try {
            Object ret = invoke(view, call.getString("method"), call.optJSONArray("args"));
            answer.put("code", 200);
            answer.put("result", ret == null ? JSONObject.NULL : ret);
        } catch (Exception e) {
            Log.e(TAG, "call failed: " + message, e);
            try {
                answer.put("code", 500);
                // Failures, including an unknown method, report code 500 with the exception
                // message, or "null" when it has none.
                answer.put("result", String.valueOf(e.getMessage()));
            } catch (JSONException ignored) {
            }
        }
        // Confirming with the JSON text answers the page's prompt call, and returning true keeps
        // the default dialog from showing.
        result.confirm(answer.toString());
        return true;
    }

    private Object invoke(WebView view, String name, JSONArray args) throws Exception {
        int argCount = args == null ? 0 : args.length();
        for (Method method : injectedCls.getDeclaredMethods()) {
            if (!isCallable(method) || !method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            // A leading WebView parameter gets the calling view and does not count against the
            // page's arguments; for example, f(WebView, String) matches one argument.
            int offset = types.length > 0 && types[0] == WebView.class ? 1 : 0;
            if (types.length - offset != argCount) {
                continue;
            }
            Object[] values = new Object[types.length];
            if (offset == 1) {
                values[0] = view;
            }
            for (int i = 0; i < argCount; i++) {
                values[i + offset] = convert(args.isNull(i) ? null : args.get(i), types[i + offset]);
            }
            // The first declared method that matches both name and count wins; an exception thrown
            // inside it arrives wrapped by reflection.
            return method.invoke(null, values);
        }
        throw new NoSuchMethodException(injectedName + "." + name + "/" + argCount);
    }

    private static Object convert(Object value, Class<?> type) throws JSONException {
        if (value == null) {
            // A missing value for a primitive is converted from 0, which gives 0 for numbers and
            // false for boolean.
            return type.isPrimitive() ? convert(0, type) : null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == JSONObject.class) {
            return value instanceof JSONObject ? value : new JSONObject(value.toString());
        }
        if (type == JSONArray.class) {
            return value instanceof JSONArray ? value : new JSONArray(value.toString());
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
        }
        // Numbers go through double, so strings are parsed too and fractions are truncated toward
        // zero: "3.7" for an int gives 3.
        double number = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
        if (type == int.class || type == Integer.class) {
            return (int) number;
        }
        if (type == long.class || type == Long.class) {
            return (long) number;
        }
        if (type == float.class || type == Float.class) {
            return (float) number;
        }
        if (type == double.class || type == Double.class) {
            return number;
        }
        return value;
    }
}
