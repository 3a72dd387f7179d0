// Stand-in for a type of the Alibaba real-person SDK (its OSS upload client), which cannot be had: the base of
// an upload request.
package com.alibaba.security.realidentity.oss.model;

public abstract class OSSRequest {
}
