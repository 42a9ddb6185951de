/*
 * Groups slides under one section: section id, title, course id, a description list, and a list of
 * ModuleSectionBean slides. Unlike ModuleSectionBean, this class does not implement Serializable,
 * so it cannot travel through Java serialization. Both lists start null, and the getters return
 * the stored lists themselves.
 */
package com.as.delta.models;

import java.util.ArrayList;

public class ModuleSectionBeanParent {

    String sectionId;
    String sectionTitle;
    String rweCourseId;
    ArrayList<String> sectionContentDescr;
    /**
     * Each ModuleSectionBean carries its own sectionId and rweCourseId, and nothing here keeps
     * those in step with this parent's fields.
     */
    ArrayList<ModuleSectionBean> slidesArrayList;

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

    public String getRweCourseId() {
        return rweCourseId;
    }

    public void setRweCourseId(String rweCourseId) {
        this.rweCourseId = rweCourseId;
    }

    public ArrayList<String> getSectionContentDescr() {
        return sectionContentDescr;
    }

    public void setSectionContentDescr(ArrayList<String> sectionContentDescr) {
        this.sectionContentDescr = sectionContentDescr;
    }

    /**
     * Returns the live list, so slides added by a caller become part of this section; null until
     * setSlidesArrayList is called.
     */
    public ArrayList<ModuleSectionBean> getSlidesArrayList() {
        return slidesArrayList;
    }

    public void setSlidesArrayList(ArrayList<ModuleSectionBean> slidesArrayList) {
        this.slidesArrayList = slidesArrayList;
    }

}
