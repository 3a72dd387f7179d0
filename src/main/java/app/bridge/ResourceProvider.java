package app.bridge;

import app.sdk.verify.core.error.ResourceException;

/**
 * Client依赖SDK的资源类型
 *
 */
public interface ResourceProvider {

    /**
     * 资源
     *
     * @return 返回对应资源
     * @throws ResourceException 读取异常
     */
    ClientResource provide() throws ResourceException;
}
