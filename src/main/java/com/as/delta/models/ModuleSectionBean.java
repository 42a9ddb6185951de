/*
 * Serializable holder for one slide of a module section: section and course ids, title, media path
 * and type, base URL, layout positions, show and share values, an option list with correct and
 * incorrect answer texts, and a selfie flag. Every value except isSelfie is a String that the
 * class stores and returns unchanged, so callers must compare strings to read the flag-like
 * values. ModuleSectionBeanParent groups a list of these slides under one section.
 */
package com.as.delta.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ModuleSectionBean implements Serializable {

    /**
     * Kept as raw text; no date parsing happens in this class.
     */
    String ModuleContentModifiedDate;
    String sectionId;
    String sectionTitle;
    String rweCourseId;
    String sectionMediaPath;
    /**
     * Returned as the stored list itself; null until setSectionContentDescr is called.
     */
    ArrayList<String> sectionContentDescr;
    String mediaType;
    String baseURL;
    String slideType;
    String slideDescription;
    String audioImagesPath;
    /**
     * These values are strings, and the class does not limit them to any fixed set.
     */
    String share, Showdescription, showmedia;

    String slideId;

    /**
     * An ArrayList serializes its elements, so Java serialization of this bean only succeeds if
     * each SlideOptionModel can be serialized too.
     */
    ArrayList<SlideOptionModel> slideOptionsList;

    String correctAnswerText;
    String incorrectAnswertext;
    /**
     * Defaults to 0 when never set, which reads the same as an explicit 0.
     */
    int isSelfie;

    public String getRweCourseId() {
        return rweCourseId;
    }

    public void setRweCourseId(String rweCourseId) {
        this.rweCourseId = rweCourseId;
    }

    /**
     * Declared partway through the class; like the other String fields these start null.
     */
    String mediaPosition, titlePosition, descriptionPositon;

    public String getAudioImagesPath() {
        return audioImagesPath;
    }

    public void setAudioImagesPath(String audioImagesPath) {
        this.audioImagesPath = audioImagesPath;
    }

    public String getSlideDescription() {
        return slideDescription;
    }

    public void setSlideDescription(String slideDescription) {
        this.slideDescription = slideDescription;
    }

    public String getMediaPosition() {
        return mediaPosition;
    }

    public void setMediaPosition(String mediaPosition) {
        this.mediaPosition = mediaPosition;
    }

    public String getTitlePosition() {
        return titlePosition;
    }

    public void setTitlePosition(String titlePosition) {
        this.titlePosition = titlePosition;
    }

    public String getDescriptionPositon() {
        return descriptionPositon;
    }

    public void setDescriptionPositon(String descriptionPositon) {
        this.descriptionPositon = descriptionPositon;
    }

    public String getShare() {
        return share;
    }

    /**
     * The setter for share is named setIsShare while the getter is getShare, so code that sets
     * this value must use that name.
     */
    public void setIsShare(String share) {
        this.share = share;
    }

    public String getSlideType() {
        return slideType;
    }

    public void setSlideType(String slideType) {
        this.slideType = slideType;
    }

    public String getShowmedia() {
        return showmedia;
    }

    public void setShowmedia(String showmedia) {
        this.showmedia = showmedia;
    }

    public String getShowdescription() {
        return Showdescription;
    }

    public void setShowdescription(String showdescription) {
        Showdescription = showdescription;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getSectionMediaPath() {
        return sectionMediaPath;
    }

    public void setSectionMediaPath(String sectionMediaPath) {
        this.sectionMediaPath = sectionMediaPath;
    }

    public ArrayList<String> getSectionContentDescr() {
        return sectionContentDescr;
    }

    public void setSectionContentDescr(ArrayList<String> sectionContentDescr) {
        this.sectionContentDescr = sectionContentDescr;
    }

    public String getSlideId() {
        return slideId;
    }

    public void setSlideId(String slideId) {
        this.slideId = slideId;
    }

    /**
     * Returns the stored list, not a copy; null until setSlidesOptionsList is called.
     */
    public ArrayList<SlideOptionModel> getSlideOptionsList() {
        return slideOptionsList;
    }

    public void setSlideOptionsList(ArrayList<SlideOptionModel> slideOptionsList) {
        this.slideOptionsList = slideOptionsList;
    }

    public String getIncorrectAnswertext() {
        return incorrectAnswertext;
    }

    public void setIncorrectAnswertext(String incorrectAnswertext) {
        this.incorrectAnswertext = incorrectAnswertext;
    }

    public String getCorrectAnswerText() {
        return correctAnswerText;
    }

    public void setCorrectAnswerText(String correctAnswerText) {
        this.correctAnswerText = correctAnswerText;
    }

    public int getIsSelfie() {
        return isSelfie;
    }

    public void setIsSelfie(int isSelfie) {
        this.isSelfie = isSelfie;
    }

    public String getModuleContentModifiedDate() {
        return ModuleContentModifiedDate;
    }

    public void setModuleContentModifiedDate(String moduleContentModifiedDate) {
        ModuleContentModifiedDate = moduleContentModifiedDate;
    }
}
