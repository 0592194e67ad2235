package com.pingan.paimkit.plugins.iobs;

/**
 * Request that uploads one part of a recording: its 1-based page number, as text, and its bytes.
 */
public class IobsDurativeRequest extends IobsRequest {

    /* 分片序号 */
    private String pageNo;
    /* 分片数据 */
    private byte[] resultData;

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public byte[] getResultData() {
        return resultData;
    }

    public void setResultData(byte[] resultData) {
        this.resultData = resultData;
    }
}
