/*
 * Serializable data holder for one answer option of a slide, pairing its text and ids with an
 * isAnswer value and a checked flag that the getters and setters only store and return.
 */
package com.as.delta.models;

import java.io.Serializable;

/**
 * All fields are non-transient, so Java serialization writes the checked selection along with the
 * option data.
 */
public class SlideOptionModel implements Serializable {
    String optionText;
    int slideOptionId;
    int slideId;
    /**
     * An int, not a boolean; nothing here limits it to 0 or 1, and it is 0 until set.
     */
    int isAnswer;
    int displayOrderNumber;
    int slideContentId;

    /**
     * Starts false on construction and is kept apart from isAnswer; neither setter changes the
     * other.
     */
    boolean checked;

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public int getSlideOptionId() {
        return slideOptionId;
    }

    public void setSlideOptionId(int slideOptionId) {
        this.slideOptionId = slideOptionId;
    }

    public int getSlideId() {
        return slideId;
    }

    public void setSlideId(int slideId) {
        this.slideId = slideId;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public int getDisplayOrderNumber() {
        return displayOrderNumber;
    }

    public void setDisplayOrderNumber(int displayOrderNumber) {
        this.displayOrderNumber = displayOrderNumber;
    }

    public int getSlideContentId() {
        return slideContentId;
    }

    public void setSlideContentId(int slideContentId) {
        this.slideContentId = slideContentId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
