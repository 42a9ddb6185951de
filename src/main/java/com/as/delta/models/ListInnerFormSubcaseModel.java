/*
 * Serializable holder for a form in a subcase view: string id, label, order and quarterly flag,
 * plus one list of SubcaseFormStructureModel and one of SubcaseFormDataModel. Unlike
 * ListInnerForm, both lists start as empty ArrayLists and the quarterly flag is a String rather
 * than an int.
 */
package com.as.delta.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ListInnerFormSubcaseModel implements Serializable {
    String FormId, FormLable, DisplayOrderNumber,IsQuaterlyFilledForm;
     /**
      * Both lists are created with the object, so the getters return an empty list rather than
      * null until a setter replaces them.
      */
     ArrayList<SubcaseFormStructureModel> arlstlistsubcaseformstruutrearraylist=new ArrayList<>();
    ArrayList<SubcaseFormDataModel> arlstlistsubcaseformdata=new ArrayList<>();

    public ArrayList<SubcaseFormDataModel> getArlstlistsubcaseformdata() {
        return arlstlistsubcaseformdata;
    }

    /**
     * Passing null here removes that guarantee, and callers that iterate the getter's result would
     * then throw NullPointerException.
     */
    public void setArlstlistsubcaseformdata(ArrayList<SubcaseFormDataModel> arlstlistsubcaseformdata) {
        this.arlstlistsubcaseformdata = arlstlistsubcaseformdata;
    }

    /**
     * Returns the stored list itself, so items added by a caller stay in this object.
     */
    public ArrayList<SubcaseFormStructureModel> getArlstlistsubcaseformstruutrearraylist() {
        return arlstlistsubcaseformstruutrearraylist;
    }

    public void setArlstlistsubcaseformstruutrearraylist(ArrayList<SubcaseFormStructureModel> arlstlistsubcaseformstruutrearraylist) {
        this.arlstlistsubcaseformstruutrearraylist = arlstlistsubcaseformstruutrearraylist;
    }

    public String getDisplayOrderNumber() {
        return DisplayOrderNumber;
    }

    public void setDisplayOrderNumber(String displayOrderNumber) {
        DisplayOrderNumber = displayOrderNumber;
    }

    public String getIsQuaterlyFilledForm() {
        return IsQuaterlyFilledForm;
    }

    public void setIsQuaterlyFilledForm(String isQuaterlyFilledForm) {
        IsQuaterlyFilledForm = isQuaterlyFilledForm;
    }

    public String getFormId() {
        return FormId;
    }

    public void setFormId(String formId) {
        FormId = formId;
    }

    public String getFormLable() {
        return FormLable;
    }

    public void setFormLable(String formLable) {
        FormLable = formLable;
    }


}
