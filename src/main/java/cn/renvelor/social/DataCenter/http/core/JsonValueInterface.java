package cn.renvelor.social.DataCenter.http.core;

public interface JsonValueInterface {

    /**
     * Returns the value as bytes that are already escaped for JSON output.
     */
    public byte[] getEscapedJsonValue();

}
