/*
 * Stores the details of one caught exception: trace text, short message, thread name, exception
 * name, time and page name, plus an id. Each accessor and isvalid first checks the shared static
 * RuntimeDirector m__m. When it is set and isRedirect approves that method's index, the call goes
 * to invocationDispatch instead, and the field is neither read nor written. Otherwise the method
 * just reads or writes the field. getTime and getPageName fulfil WolfInfoProtocol.
 */
package com.landaren.wolf.base.entities;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;

public class WolfExceptionInfo  implements WolfInfoProtocol{

    /**
     * Shared by every instance. While it is null, no call is redirected and each method falls back
     * to its field.
     */
    public static RuntimeDirector m__m;

    /**
     * These fields are public, so writing them directly skips the redirect check that the setters
     * make.
     */
    public Long id;
    public String crashTraceStr;
    public String simpleMessage;
    public String threadName;
    public String exceptionName;
    public Long time;
    public String pageName;

    /**
     * Each argument is stored as given, with no null or empty checks.
     */
    public WolfExceptionInfo(Long id, String crashTraceStr, String simpleMessage,
            String threadName, String exceptionName, Long time, String pageName) {
        this.id = id;
        this.crashTraceStr = crashTraceStr;
        this.simpleMessage = simpleMessage;
        this.threadName = threadName;
        this.exceptionName = exceptionName;
        this.time = time;
        this.pageName = pageName;
    }

    /**
     * Every field starts as null, so crashTraceStr must be set before isvalid is called.
     */
    public WolfExceptionInfo() {
    }

    public Long getId() {
         // The static is read into a local once, so the null check and the dispatch use the same
         // director even if the field is reassigned between them.
         RuntimeDirector m__m = WolfExceptionInfo.m__m;
         if (m__m != null && m__m.isRedirect(3)) {
             // An empty argument array is passed, and the result is cast to Long. Any other result
             // type throws ClassCastException.
             return  (Long) m__m.invocationDispatch(3, this, new Object[0]);
         }
        return id;
    }

    public void setId(Long id) {
         RuntimeDirector m__m = WolfExceptionInfo.m__m;
         if (m__m != null && m__m.isRedirect(4)) {
             // The new value is passed as the only argument. On redirect the field keeps its old
             // value.
             m__m.invocationDispatch(4, this, id);
             return;
         }

        this.id = id;
    }

    @NotNull
    public boolean isvalid() {
        RuntimeDirector m__m = WolfExceptionInfo.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            // The result is cast to Boolean and then unboxed, so a null result throws
            // NullPointerException.
            return (Boolean) m__m.invocationDispatch(2, this, new Object[0]);
        }

        // An empty trace "" gives false, and any other text gives true. A null crashTraceStr
        // throws NullPointerException rather than returning false.
        return !crashTraceStr.isEmpty();
    }

    public String getCrashTraceStr() {
         RuntimeDirector m__m = WolfExceptionInfo.m__m;
         if (m__m != null && m__m.isRedirect(5)) {
             return  (String) m__m.invocationDispatch(5, this, new Object[0]);
         }
        return crashTraceStr;
    }

    public void setCrashTraceStr(String crashTraceStr) {
         RuntimeDirector m__m = WolfExceptionInfo.m__m;
         if (m__m != null && m__m.isRedirect(6)) {
             m__m.invocationDispatch(6, this, crashTraceStr);
             return;
         }
        this.crashTraceStr = crashTraceStr;
    }

    public String getSimpleMessage() {
         RuntimeDirector m__m = WolfExceptionInfo.m__m;
         if (m__m != null && m__m.isRedirect(7)) {
             return  (String) m__m.invocationDispatch(7, this, new Object[0]);
         }
        return simpleMessage;
    }

    public void setSimpleMessage(String simpleMessage) {
         RuntimeDirector m__m = WolfExceptionInfo.m__m;
         if (m__m != null && m__m.isRedirect(8)) {
             m__m.invocationDispatch(8, this, simpleMessage);
             return;
         }

        this.simpleMessage = simpleMessage;
    }

    public String getThreadName() {
         RuntimeDirector m__m = WolfExceptionInfo.m__m;
         if (m__m != null && m__m.isRedirect(9)) {
             return  (String) m__m.invocationDispatch(9, this, new Object[0]);
         }
        return threadName;
    }

    public void setThreadName(String threadName) {
         RuntimeDirector m__m = WolfExceptionInfo.m__m;
         if (m__m != null && m__m.isRedirect(10)) {
             m__m.invocationDispatch(10, this, threadName);
             return;
         }
        this.threadName = threadName;
    }

    public String getExceptionName() {
         RuntimeDirector m__m = WolfExceptionInfo.m__m;
         if (m__m != null && m__m.isRedirect(11)) {
             return  (String) m__m.invocationDispatch(11, this, new Object[0]);
         }
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
         RuntimeDirector m__m = WolfExceptionInfo.m__m;
         if (m__m != null && m__m.isRedirect(12)) {
             m__m.invocationDispatch(12, this, exceptionName);
             return;
         }
        this.exceptionName = exceptionName;
    }


    @Override
    public Long getTime() {
         RuntimeDirector m__m = WolfExceptionInfo.m__m;
         if (m__m != null && m__m.isRedirect(0)) {
             // Across the class, indices 0 to 14 each appear in exactly one method, which passes
             // its index to both isRedirect and invocationDispatch.
             return  (Long) m__m.invocationDispatch(0, this, new Object[0]);
         }
        return time;
    }

    public void setTime(Long time) {
         RuntimeDirector m__m = WolfExceptionInfo.m__m;
         if (m__m != null && m__m.isRedirect(13)) {
             m__m.invocationDispatch(13, this, time);
             return;
         }
        this.time = time;
    }

    @Override
    public String getPageName() {
         RuntimeDirector m__m = WolfExceptionInfo.m__m;
         if (m__m != null && m__m.isRedirect(1)) {
             return  (String) m__m.invocationDispatch(1, this, new Object[0]);
         }
        return pageName;
    }

    public void setPageName(String pageName) {
         RuntimeDirector m__m = WolfExceptionInfo.m__m;
         if (m__m != null && m__m.isRedirect(14)) {
             m__m.invocationDispatch(14, this, pageName);
             return;
         }
        // Reached only when no redirect applies, as with every setter.
        this.pageName = pageName;
    }



}
