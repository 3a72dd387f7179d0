/*
 * Wraps a native JavaScript context created on a JsRuntime through JNIBridge. Each instance
 * registers in a static id map so findById can look it up, and dispose removes it again. Creation,
 * execution, reset and disposal go through native pointers. Function, value and result access go
 * through Bridge.cmd with this context. Every public operation first checks the destroyed flag and
 * returns null, false or nothing afterwards. execute, reset and dispose hold the instance lock
 * while calling native code, and execute also notifies the runtime.
 */
package f.b.a.a;

import com.alibaba.jsi.standard.JNIBridge;
import com.alibaba.jsi.standard.js.Bridge;

import f.b.a.a.f.Function;
import f.b.a.a.f.Result;
import f.b.a.a.f.Value;

import java.util.HashMap;
import java.util.Map;

public class JsContext {
    public final long contextId;
    public final JsRuntime runtime;
    public long contextPointer;
    public String name;
    /**
     * Shared by all instances and guarded by synchronizing on the map itself. An entry stays until
     * that context's dispose runs.
     */
    public static final Map<Long, JsContext> contexts = new HashMap();
    public final Object lock = new Object();
    public boolean destroyed = false;
    public BridgeHandler handler;

    public JsContext(String name, JsRuntime runtime) {
        this.name = name;
        this.runtime = runtime;
        this.contextPointer = JNIBridge.nativeCreateContext(runtime.getRuntimePointer(), this.name, (byte[])null);
        // The id is fetched from native code using the new pointer, and only then is the instance
        // registered under it.
        this.contextId = JNIBridge.nativeCommand(2L, this.contextPointer, (byte[])null);
        synchronized(contexts) {
            contexts.put(this.contextId, this);
        }
    }

    /**
     * Guard used before each native call; it returns true once dispose has completed.
     */
    private boolean logIfDestroyed() {
        if (this.isDestroyed()) {
            String message = "Context has been destroyed! Id: " + this.contextId;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Repeated calls are harmless: once destroyed, the guard skips the native dispose and the map
     * removal.
     */
    public void dispose() {
        synchronized(this.lock) {
            if (!this.logIfDestroyed()) {
                JNIBridge.nativeDisposeContext(this.runtime.getRuntimePointer(), this.contextPointer);
                synchronized(contexts) {
                    contexts.remove(Long.valueOf(this.contextId));
                }

                // The pointer is zeroed after native disposal so no later call reuses the freed
                // context.
                this.contextPointer = 0L;
                this.destroyed = true;
            }
        }
    }

    public Result getResult() {
        if (this.logIfDestroyed()) {
            return null;
        } else {
            Object result = Bridge.cmd(this, 12);
            // A null or non-Result reply yields null.
            return result != null && result instanceof Result ? (Result)result : null;
        }
    }

    public long getId() {
        return this.contextId;
    }

    public JsRuntime getRuntime() {
        return this.runtime;
    }

    public long getContextPointer() {
        return this.contextPointer;
    }

    public String getName() {
        return this.name;
    }

    public Function getFunction() {
        if (this.logIfDestroyed()) {
            return null;
        } else {
            Object result = Bridge.cmd(this, 10);
            return result != null && result instanceof Function ? (Function)result : null;
        }
    }

    public boolean hasValue() {
        if (this.logIfDestroyed()) {
            return false;
        } else {
            return Bridge.cmd(this, 11) != null;
        }
    }

    public boolean isDestroyed() {
        return this.destroyed;
    }

    public void reset() {
        synchronized(this.lock) {
            if (!this.logIfDestroyed()) {
                JNIBridge.nativeResetContext(this.runtime.getRuntimePointer(), this.contextPointer);
            }
        }
    }

    /**
     * The native call runs under the lock. A non-null reply is cast to Value, so any other type
     * would throw ClassCastException.
     */
    public Value execute(String script, String file) {
        Value result = null;
        synchronized(this.lock) {
            if (this.logIfDestroyed()) {
                return null;
            }

            Object rval = JNIBridge.nativeExecuteJS(this.runtime.getRuntimePointer(), this.contextPointer, script, file);
            if (rval != null) {
                result = (Value)rval;
            }
        }

        // Runs outside the lock and is skipped when the context was already destroyed, because of
        // the early return.
        this.runtime.notifyExecuted(0L);
        return result;
    }

    public static JsContext findById(long contextId) {
        synchronized(contexts) {
            return (JsContext)contexts.get(contextId);
        }
    }

    /**
     * A Function is fetched for each call and released after it is used. If no function is
     * available, null is returned without calling anything.
     */
    public Value callFunction(Value value) {
        Function function = this.getFunction();
        if (function == null) {
            return null;
        } else {
            Value result = function.call(this, value);
            function.release();
            return result;
        }
    }

    public void setHandler(BridgeHandler handler) {
        this.handler = handler;
    }

    /**
     * Dropped silently once the context is destroyed.
     */
    public void sendValue(Result value) {
        if (!this.logIfDestroyed()) {
            Bridge.cmd(this, 13, new Object[]{value});
        }
    }

    /**
     * Same fetch, call and release sequence as callFunction, but the named function is invoked
     * without an argument.
     */
    public Value callFunctionNamed(String functionName) {
        Function currFun = this.getFunction();
        if (currFun == null) {
            return null;
        } else {
            Value result = currFun.callNamed(this, functionName);
            currFun.release();
            return result;
        }
    }
}
