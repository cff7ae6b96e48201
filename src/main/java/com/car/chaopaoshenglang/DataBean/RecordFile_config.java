/*
 * A plain holder for one recorded file: its list position, bare file name, full path and size in
 * bytes. Every field is filled through a setter and starts as null or zero.
 */
package com.car.chaopaoshenglang.DataBean;

/**
 * One recorded file: list position id, bare name, full path and size in bytes.
 */
public class RecordFile_config {

    private int id;
    private String fileName;
    private String filePath;
    private long fileSize;

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
