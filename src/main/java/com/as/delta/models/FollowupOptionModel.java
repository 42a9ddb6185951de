/*
 * Models one answer option of a follow-up question: integer option and question ids, display text
 * and a checked flag.
 */
package com.as.delta.models;

/**
 * With no declared constructor, both ids start at 0, optionText at null and checked at false until
 * set.
 */
public class FollowupOptionModel {
    int followUpOptionId;
    int followUpQuestionId;
    String optionText;
    boolean checked;

    public int getFollowUpOptionId() {
        return followUpOptionId;
    }

    public void setFollowUpOptionId(int followUpOptionId) {
        this.followUpOptionId = followUpOptionId;
    }

    public int getFollowUpQuestionId() {
        return followUpQuestionId;
    }

    public void setFollowUpQuestionId(int followUpQuestionId) {
        this.followUpQuestionId = followUpQuestionId;
    }

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
