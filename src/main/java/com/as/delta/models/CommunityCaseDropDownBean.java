/*
 * Holds one drop-down entry: who the engagement is of, its form data as text, and four integer
 * geography ids, Gl1 to Gl4.
 */
package com.as.delta.models;

import java.io.Serializable;

/**
 * One entry of the community-engagement drop-down: the engagement, its form and its geography ids.
 */
public class CommunityCaseDropDownBean implements Serializable {

    String EngagementOf;
    String FormData;
    /**
     * The four ids are int, so an id that is never set reads as 0, not null, and a real 0 cannot
     * be told apart from no value.
     */
    int Gl1;
    int Gl2;
    int Gl3;
    int Gl4;

    public void setEngagementOf(String engagementOf) {
        this.EngagementOf = engagementOf;
    }

    public String getFormData() {
        return FormData;
    }

    public void setFormData(String formData) {
        this.FormData = formData;
    }

    public int getGl1() {
        return Gl1;
    }

    public void setGl1(int gl1) {
        this.Gl1 = gl1;
    }

    public int getGl2() {
        return Gl2;
    }

    public void setGl2(int gl2) {
        this.Gl2 = gl2;
    }

    public int getGl3() {
        return Gl3;
    }

    public void setGl3(int gl3) {
        this.Gl3 = gl3;
    }

    public int getGl4() {
        return Gl4;
    }

    public void setGl4(int gl4) {
        this.Gl4 = gl4;
    }
}
