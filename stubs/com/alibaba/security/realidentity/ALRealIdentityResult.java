// Stand-in for the Alibaba real-person identity SDK (com.alibaba.security.realidentity), which cannot be had:
// the outcome type of its older result listener; the project only names the type.
package com.alibaba.security.realidentity;

public enum ALRealIdentityResult {
    AUDIT_PASS,
    AUDIT_FAIL,
    AUDIT_NOT
}
