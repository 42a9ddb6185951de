/*
 * Holds the fields of one archived module entry: the module id, keyIdDbArchived, media and
 * audio-image paths, a String download state and a boolean marking it for deletion. All are read
 * and written through plain accessors.
 */
package com.as.delta.models;

public class SelectedArchivedModulesList {


    String moduleIdArchived, mediaPath, audioImagePath;

    public String getModuleIdArchived() {
        return moduleIdArchived;
    }

    public void setModuleIdArchived(String moduleIdArchived) {
        this.moduleIdArchived = moduleIdArchived;
    }

    public String getKeyIdDbArchived() {
        return keyIdDbArchived;
    }

    public void setKeyIdDbArchived(String keyIdDbArchived) {
        this.keyIdDbArchived = keyIdDbArchived;
    }

    /**
     * isToBeDelete() and setToBeDelete() follow the JavaBean boolean form, so bean tools see a
     * property named toBeDelete. A new instance starts with false.
     */
    public boolean isToBeDelete() {
        return isToBeDelete;
    }

    public void setToBeDelete(boolean toBeDelete) {
        isToBeDelete = toBeDelete;
    }

    String keyIdDbArchived;

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getAudioImagePath() {
        return audioImagePath;
    }

    public void setAudioImagePath(String audioImagePath) {
        this.audioImagePath = audioImagePath;
    }

    boolean isToBeDelete;

    String isDownloaded;

    public String getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }
}
