// Stand-in for the Alibaba real-person identity SDK (com.alibaba.security.realidentity), which cannot be had:
// the outcome of a face check.
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS,
    AUDIT_NOT
}
