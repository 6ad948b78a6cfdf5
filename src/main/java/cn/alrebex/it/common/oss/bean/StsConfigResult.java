/*
 * Plain holder of public fields, read and written directly with no accessors or checks.
 */
package cn.alrebex.it.common.oss.bean;

/**
 * STS 临时凭证及其所属的对象存储：访问密钥、安全令牌、过期时间、bucket 和 endpoint。
 */
public class StsConfigResult {
    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public long Expiration;
    public String bucket;
    public String endpoint;
}
