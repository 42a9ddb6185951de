/*
 * Shows the answer options of one question as rows with a single-choice button, and under the
 * chosen row can show a follow-up question drawn from that option's follow-up model. The follow-up
 * appears as up to eight single- or multi-choice slots, or as a free-text field. Two stores hold
 * the selection. lastSelectedPosition decides which row is drawn as chosen and may open its
 * follow-up panel, while the checked flags on the option beans and follow-up option models are
 * what the host receives. Each click changes those flags in place, rebinds through
 * notifyDataSetChanged, and passes quePos and the whole list to UpdateMultiSelectListOfOption on
 * the host activity picked by the from string. Binding reads the flags back, so the checked marks
 * on screen follow the data after every click.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.ActionEditText;
import com.as.delta.helper.Utils;
import com.as.delta.models.FollowupOptionModel;
import com.as.delta.models.QuestionOptionsBean;
import com.as.delta.pojo.TestActivity;
import com.as.delta.pojo_completed.PostTestActivity;
import com.as.delta.pojo_completed.PreTestActivity;

import java.util.ArrayList;

/**
 * Keeps the list it was given and changes its beans in place rather than building new ones, so the
 * caller's list and GetChainingOptionSelected see every selection and typed answer made through
 * these rows.
 */
public class ChainingOptionAdapter extends RecyclerView.Adapter<ChainingOptionAdapter.MyViewHolder> {
    /**
     * Serves as the host for reports: it is cast to TestActivity, PreTestActivity or
     * PostTestActivity according to from. A context of a different type makes that cast throw
     * ClassCastException the moment a report runs.
     */
    private Context mContext;
    /**
     * One bean per row, in display order. After any row click, the bean at the clicked index is
     * the only one with its checked flag set.
     */
    private ArrayList<QuestionOptionsBean> albumList;
    /**
     * -1 means no row chosen, so on first display every row is unchecked and every follow-up panel
     * stays GONE. It is set only by a row click and never read from the beans, so a bean already
     * flagged checked is not drawn as chosen until a click.
     */
    private int lastSelectedPosition = -1;
    /**
     * Index of the question these options belong to. Every host report passes it back unchanged as
     * the first argument.
     */
    int quePos;
    /**
     * Must be "test", "pretest" or "posttest" for reports to reach a host. With any other value,
     * clicks still change the beans and rebind, but nothing is reported.
     */
    String from;

    /**
     * Caches one row's views. Slot radioButton1 shows follow-up option 0, and so on up to
     * radioButton8 for option 7. openEndedWatcher remembers the listener attached to the text
     * field so the next bind of this recycled view can detach it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RadioButton checkBox;
        TextView txtQuestiontext;
        LinearLayout linLayFollowUp, linLaySingleMulti;
        ActionEditText ediTextOpenEnded;
        TextWatcher openEndedWatcher;
        /**
         * There are eight slots, so follow-up options past index 7 are neither drawn nor
         * clickable.
         */
        CheckBox radioButton1, radioButton2, radioButton3, radioButton4, radioButton5, radioButton6, radioButton7, radioButton8;

        public MyViewHolder(View view) {
            super(view);
            // Each cast assumes chaining_option_row declares this id with this widget type. A
            // mismatch throws ClassCastException when the holder is created.
            checkBox = (RadioButton) view.findViewById(R.id.checkBox);
            txtQuestiontext = (TextView) view.findViewById(R.id.txtQuestiontext);
            linLayFollowUp = (LinearLayout) view.findViewById(R.id.linLayFollowUp);
            ediTextOpenEnded = (ActionEditText) view.findViewById(R.id.ediTextOpenEnded);
            radioButton8 = (CheckBox) view.findViewById(R.id.radioButton8);
            radioButton7 = (CheckBox) view.findViewById(R.id.radioButton7);
            radioButton6 = (CheckBox) view.findViewById(R.id.radioButton6);
            radioButton5 = (CheckBox) view.findViewById(R.id.radioButton5);
            radioButton4 = (CheckBox) view.findViewById(R.id.radioButton4);
            radioButton3 = (CheckBox) view.findViewById(R.id.radioButton3);
            radioButton2 = (CheckBox) view.findViewById(R.id.radioButton2);
            radioButton1 = (CheckBox) view.findViewById(R.id.radioButton1);
            linLaySingleMulti = (LinearLayout) view.findViewById(R.id.linLaySingleMulti);
        }
    }

    /**
     * Stores the arguments without checking them. With a null list, the first getItemCount call
     * throws NullPointerException.
     */
    public ChainingOptionAdapter(Context mContext, ArrayList<QuestionOptionsBean> albumList, int quePos, String from) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.quePos = quePos;
        this.from = from;
    }

    @Override
    public ChainingOptionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chaining_option_row, parent, false);

        return new ChainingOptionAdapter.MyViewHolder(itemView);
    }

    /**
     * Rebuilds one row in four steps: the option text and chosen state, the listener for the row
     * button, one listener per follow-up slot, and, for an option with hasFollowUpQuestion 1, the
     * panel contents. All listeners capture position as it was at this bind, and each
     * notifyDataSetChanged triggered by a click replaces them with fresh ones.
     */
    @Override
    public void onBindViewHolder(final ChainingOptionAdapter.MyViewHolder holder, final int position) {
        final QuestionOptionsBean qobean = albumList.get(position);
        holder.checkBox.setText(qobean.getOptionDescription());
        // Clearing any checked-change listener before setChecked keeps a recycled view from
        // running one left over from an earlier bind. Selection itself goes through the click
        // listener below.
        holder.checkBox.setOnCheckedChangeListener(null);

        holder.checkBox.setChecked(lastSelectedPosition == position);

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Recorded so that the rebind below draws this row as chosen and lets it open its
                // follow-up panel.
                lastSelectedPosition = holder.getAdapterPosition();
                // Leaves exactly one bean checked. With four options and the third clicked, beans
                // 0, 1 and 3 become false and bean 2 true. Follow-up flags on other rows are not
                // cleared.
                for (int i = 0; i < albumList.size(); i++) {
                    QuestionOptionsBean qsample = albumList.get(i);
                    if (i == position) {
                        qsample.setChecked(true);
                    } else {
                        qsample.setChecked(false);
                    }
                }
                // Rebinds every row, not just this one, because the previously chosen row must
                // also uncheck itself and hide its panel.
                notifyDataSetChanged();
                // Posting defers the report to the view's message queue, so it runs after this
                // click handler returns and sees the list already updated.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("updatedata:", "Update data");
                        // The cast matches the from value, so the context must really be that
                        // activity type.
                        if (from.equals("test")) {
                            ((TestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("pretest")) {
                            ((PreTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("posttest")) {
                            ((PostTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        }
                    }
                });
            }
        });

        // Opens the panel only for the chosen row, and only when its option has
        // hasFollowUpQuestion equal to 1. A chosen row with any other value, and every unchosen
        // row, keeps the panel GONE.
        if (lastSelectedPosition == position) {
            holder.checkBox.setChecked(true);
            if (qobean.getHasFollowUpQuestion() == 1) {
                holder.linLayFollowUp.setVisibility(View.VISIBLE);
            } else {
                holder.linLayFollowUp.setVisibility(View.GONE);
            }
        } else {
            holder.checkBox.setChecked(false);
            holder.linLayFollowUp.setVisibility(View.GONE);
        }

        // Slot 1 stands for follow-up option 0. For a "Single" follow-up it checks option 0 and
        // unchecks every other option. For any other type it only flips option 0. The handler
        // reads the row's follow-up model and option list with no null check, so both must exist
        // when the slot is clicked.
        holder.radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Flags are changed on the model objects inside the row's bean, so the list later
                // passed to the host carries them.
                ArrayList<FollowupOptionModel> arrayListFollowingOptions = albumList.get(position).getFollowupQueModel().getArrayListFollowingOptions();
                for (int i = 0; i < arrayListFollowingOptions.size(); i++) {
                    FollowupOptionModel qobeanQuestionSingle = arrayListFollowingOptions.get(i);
                    // "Single" gives one-of-many behaviour. With options A, B and C, a click here
                    // leaves A true and B and C false, whatever they were before.
                    if (albumList.get(position).getFollowupQueModel().getQuestionType().equals("Single")) {
                        if (i == 0) {
                            qobeanQuestionSingle.setChecked(true);
                        } else {
                            qobeanQuestionSingle.setChecked(false);
                        }
                        Log.e("qobeanSingle", qobeanQuestionSingle.isChecked() + "");
                    } else {
                        // Any type other than "Single" toggles only this option. With A and B both
                        // true, a click makes A false and leaves B true.
                        if (i == 0) {
                            if (qobeanQuestionSingle.isChecked()) {
                                qobeanQuestionSingle.setChecked(false);
                            } else {
                                qobeanQuestionSingle.setChecked(true);
                            }
                        }
                    }
                }

                // Rebinding inside the posted runnable redraws every slot from the new flags, so
                // under "Single" the previously checked slot is cleared on screen as well. The
                // host is called after the rebind.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("updatedata:", "Update data");
                        notifyDataSetChanged();
                        if (from.equals("test")) {
                            ((TestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("pretest")) {
                            ((PreTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("posttest")) {
                            ((PostTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        }
                    }
                });
            }
        });

        // Slot 2 stands for follow-up option 1 under the same rules. If the list has only one
        // option, a "Single" click unchecks that option and selects nothing, and a toggle changes
        // no flag.
        holder.radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ArrayList<FollowupOptionModel> arrayListFollowingOptions = albumList.get(position).getFollowupQueModel().getArrayListFollowingOptions();
                for (int i = 0; i < arrayListFollowingOptions.size(); i++) {
                    FollowupOptionModel qobeanQuestionSingle = arrayListFollowingOptions.get(i);
                    if (albumList.get(position).getFollowupQueModel().getQuestionType().equals("Single")) {
                        if (i == 1) {
                            qobeanQuestionSingle.setChecked(true);
                        } else {
                            qobeanQuestionSingle.setChecked(false);
                        }
                    } else {
                        if (i == 1) {
                            if (qobeanQuestionSingle.isChecked()) {
                                qobeanQuestionSingle.setChecked(false);
                            } else {
                                qobeanQuestionSingle.setChecked(true);
                            }
                        }
                    }
                }

                v.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("updatedata:", "Update data");
                        notifyDataSetChanged();
                        if (from.equals("test")) {
                            ((TestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("pretest")) {
                            ((PreTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("posttest")) {
                            ((PostTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        }
                    }
                });
            }
        });

        // Slot 3 stands for follow-up option 2. With options A to D under "Single", a click leaves
        // the flags as false, false, true, false.
        holder.radioButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ArrayList<FollowupOptionModel> arrayListFollowingOptions = albumList.get(position).getFollowupQueModel().getArrayListFollowingOptions();
                for (int i = 0; i < arrayListFollowingOptions.size(); i++) {
                    FollowupOptionModel qobeanQuestionSingle = arrayListFollowingOptions.get(i);
                    if (albumList.get(position).getFollowupQueModel().getQuestionType().equals("Single")) {
                        if (i == 2) {
                            qobeanQuestionSingle.setChecked(true);
                        } else {
                            qobeanQuestionSingle.setChecked(false);
                        }
                    } else {
                        if (i == 2) {
                            if (qobeanQuestionSingle.isChecked()) {
                                qobeanQuestionSingle.setChecked(false);
                            } else {
                                qobeanQuestionSingle.setChecked(true);
                            }
                        }
                    }
                }

                v.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("updatedata:", "Update data");
                        notifyDataSetChanged();
                        if (from.equals("test")) {
                            ((TestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("pretest")) {
                            ((PreTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("posttest")) {
                            ((PostTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        }
                    }
                });
            }
        });

        // Slot 4 stands for follow-up option 3. Under a toggle type with flags true, false, false,
        // true, a click leaves them as true, false, false, false.
        holder.radioButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ArrayList<FollowupOptionModel> arrayListFollowingOptions = albumList.get(position).getFollowupQueModel().getArrayListFollowingOptions();
                for (int i = 0; i < arrayListFollowingOptions.size(); i++) {
                    FollowupOptionModel qobeanQuestionSingle = arrayListFollowingOptions.get(i);
                    if (albumList.get(position).getFollowupQueModel().getQuestionType().equals("Single")) {
                        if (i == 3) {
                            qobeanQuestionSingle.setChecked(true);
                        } else {
                            qobeanQuestionSingle.setChecked(false);
                        }
                    } else {
                        if (i == 3) {
                            if (qobeanQuestionSingle.isChecked()) {
                                qobeanQuestionSingle.setChecked(false);
                            } else {
                                qobeanQuestionSingle.setChecked(true);
                            }
                        }
                    }
                }

                v.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("updatedata:", "Update data");
                        notifyDataSetChanged();
                        if (from.equals("test")) {
                            ((TestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("pretest")) {
                            ((PreTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("posttest")) {
                            ((PostTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        }
                    }
                });
            }
        });

        // Slot 5 stands for follow-up option 4, with the same select-alone or toggle rule chosen
        // by the type.
        holder.radioButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ArrayList<FollowupOptionModel> arrayListFollowingOptions = albumList.get(position).getFollowupQueModel().getArrayListFollowingOptions();
                for (int i = 0; i < arrayListFollowingOptions.size(); i++) {
                    FollowupOptionModel qobeanQuestionSingle = arrayListFollowingOptions.get(i);
                    if (albumList.get(position).getFollowupQueModel().getQuestionType().equals("Single")) {
                        if (i == 4) {
                            qobeanQuestionSingle.setChecked(true);
                        } else {
                            qobeanQuestionSingle.setChecked(false);
                        }
                    } else {
                        if (i == 4) {
                            if (qobeanQuestionSingle.isChecked()) {
                                qobeanQuestionSingle.setChecked(false);
                            } else {
                                qobeanQuestionSingle.setChecked(true);
                            }
                        }
                    }
                }

                v.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("updatedata:", "Update data");
                        notifyDataSetChanged();
                        if (from.equals("test")) {
                            ((TestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("pretest")) {
                            ((PreTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("posttest")) {
                            ((PostTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        }
                    }
                });

            }
        });

        // Slot 6 stands for follow-up option 5. It changes flags only on this row's follow-up
        // model, never on another row's.
        holder.radioButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ArrayList<FollowupOptionModel> arrayListFollowingOptions = albumList.get(position).getFollowupQueModel().getArrayListFollowingOptions();
                for (int i = 0; i < arrayListFollowingOptions.size(); i++) {
                    FollowupOptionModel qobeanQuestionSingle = arrayListFollowingOptions.get(i);
                    if (albumList.get(position).getFollowupQueModel().getQuestionType().equals("Single")) {
                        if (i == 5) {
                            qobeanQuestionSingle.setChecked(true);
                        } else {
                            qobeanQuestionSingle.setChecked(false);
                        }
                    } else {
                        if (i == 5) {
                            if (qobeanQuestionSingle.isChecked()) {
                                qobeanQuestionSingle.setChecked(false);
                            } else {
                                qobeanQuestionSingle.setChecked(true);
                            }
                        }
                    }
                }

                v.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("updatedata:", "Update data");
                        notifyDataSetChanged();
                        if (from.equals("test")) {
                            ((TestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("pretest")) {
                            ((PreTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("posttest")) {
                            ((PostTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        }
                    }
                });
            }
        });

        // Slot 7 stands for follow-up option 6. It reports and rebinds just like the other slots.
        holder.radioButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ArrayList<FollowupOptionModel> arrayListFollowingOptions = albumList.get(position).getFollowupQueModel().getArrayListFollowingOptions();
                for (int i = 0; i < arrayListFollowingOptions.size(); i++) {
                    FollowupOptionModel qobeanQuestionSingle = arrayListFollowingOptions.get(i);
                    if (albumList.get(position).getFollowupQueModel().getQuestionType().equals("Single")) {
                        if (i == 6) {
                            qobeanQuestionSingle.setChecked(true);
                        } else {
                            qobeanQuestionSingle.setChecked(false);
                        }
                    } else {
                        if (i == 6) {
                            if (qobeanQuestionSingle.isChecked()) {
                                qobeanQuestionSingle.setChecked(false);
                            } else {
                                qobeanQuestionSingle.setChecked(true);
                            }
                        }
                    }
                }

                v.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("updatedata:", "Update data");
                        notifyDataSetChanged();
                        if (from.equals("test")) {
                            ((TestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("pretest")) {
                            ((PreTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("posttest")) {
                            ((PostTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        }
                    }
                });
            }
        });

        // Slot 8 stands for follow-up option 7, the highest index that has a slot.
        holder.radioButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ArrayList<FollowupOptionModel> arrayListFollowingOptions = albumList.get(position).getFollowupQueModel().getArrayListFollowingOptions();
                for (int i = 0; i < arrayListFollowingOptions.size(); i++) {
                    FollowupOptionModel qobeanQuestionSingle = arrayListFollowingOptions.get(i);
                    if (albumList.get(position).getFollowupQueModel().getQuestionType().equals("Single")) {
                        if (i == 7) {
                            qobeanQuestionSingle.setChecked(true);
                        } else {
                            qobeanQuestionSingle.setChecked(false);
                        }
                    } else {
                        if (i == 7) {
                            if (qobeanQuestionSingle.isChecked()) {
                                qobeanQuestionSingle.setChecked(false);
                            } else {
                                qobeanQuestionSingle.setChecked(true);
                            }
                        }
                    }
                }

                v.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("updatedata:", "Update data");
                        notifyDataSetChanged();
                        if (from.equals("test")) {
                            ((TestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("pretest")) {
                            ((PreTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        } else if (from.equals("posttest")) {
                            ((PostTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
                        }
                    }
                });
            }
        });


        // Panel contents are filled only for options with a follow-up. For every other row nothing
        // below runs, and the panel was already set GONE above.
        if (qobean.getHasFollowUpQuestion() == 1) {
            if (qobean.getFollowupQueModel() != null) {
                // Nothing below changes the panel contents when Utils.isStringNullOrBlank rejects
                // the type or the type is the literal text "null". The same holds for any type
                // other than "Single", "Multi" and "OpenEnded".
                if (!Utils.isStringNullOrBlank(qobean.getFollowupQueModel().getQuestionType()) && !qobean.getFollowupQueModel().getQuestionType().equals("null")) {
                    // For "Single", the slots use radio_button_customdrawable. The one-checked
                    // rule is not enforced by the CheckBox widgets; it comes from the click
                    // handlers above.
                    if (qobean.getFollowupQueModel().getQuestionType().equals("Single")) {
                        holder.ediTextOpenEnded.setVisibility(View.GONE);
                        holder.txtQuestiontext.setText(qobean.getFollowupQueModel().getOptionText());
                        ArrayList<FollowupOptionModel> arrayListFollowingOptions = qobean.getFollowupQueModel().getArrayListFollowingOptions();
                        holder.linLaySingleMulti.setVisibility(View.VISIBLE);
                        // Every slot is hidden first and only the slots that have an option are
                        // shown again. A recycled row that held eight options and now binds three
                        // therefore shows exactly three.
                        hideFollowUpSlots(holder);
                        // Options past index 7 match no branch of the chain and get no slot.
                        for (int i = 0; i < arrayListFollowingOptions.size(); i++) {
                            FollowupOptionModel qobeanQuestionSingle = arrayListFollowingOptions.get(i);
                            if (i == 0) {
                                holder.radioButton1.setText(qobeanQuestionSingle.getOptionText());
                                holder.radioButton1.setVisibility(View.VISIBLE);
                                holder.radioButton1.setButtonDrawable(R.drawable.radio_button_customdrawable);
                                // The checked mark comes from the model. No checked-change
                                // listener is set on the slots here, so this call only draws the
                                // state.
                                holder.radioButton1.setChecked(qobeanQuestionSingle.isChecked());
                            } else if (i == 1) {
                                holder.radioButton2.setText(qobeanQuestionSingle.getOptionText());
                                holder.radioButton2.setVisibility(View.VISIBLE);
                                holder.radioButton2.setButtonDrawable(R.drawable.radio_button_customdrawable);
                                holder.radioButton2.setChecked(qobeanQuestionSingle.isChecked());
                            } else if (i == 2) {
                                holder.radioButton3.setText(qobeanQuestionSingle.getOptionText());
                                holder.radioButton3.setVisibility(View.VISIBLE);
                                holder.radioButton3.setButtonDrawable(R.drawable.radio_button_customdrawable);
                                holder.radioButton3.setChecked(qobeanQuestionSingle.isChecked());
                            } else if (i == 3) {
                                holder.radioButton4.setText(qobeanQuestionSingle.getOptionText());
                                holder.radioButton4.setVisibility(View.VISIBLE);
                                holder.radioButton4.setButtonDrawable(R.drawable.radio_button_customdrawable);
                                holder.radioButton4.setChecked(qobeanQuestionSingle.isChecked());
                            } else if (i == 4) {
                                holder.radioButton5.setText(qobeanQuestionSingle.getOptionText());
                                holder.radioButton5.setVisibility(View.VISIBLE);
                                holder.radioButton5.setButtonDrawable(R.drawable.radio_button_customdrawable);
                                holder.radioButton5.setChecked(qobeanQuestionSingle.isChecked());
                            } else if (i == 5) {
                                holder.radioButton6.setText(qobeanQuestionSingle.getOptionText());
                                holder.radioButton6.setVisibility(View.VISIBLE);
                                holder.radioButton6.setButtonDrawable(R.drawable.radio_button_customdrawable);
                                holder.radioButton6.setChecked(qobeanQuestionSingle.isChecked());
                            } else if (i == 6) {
                                holder.radioButton7.setText(qobeanQuestionSingle.getOptionText());
                                holder.radioButton7.setVisibility(View.VISIBLE);
                                holder.radioButton7.setButtonDrawable(R.drawable.radio_button_customdrawable);
                                holder.radioButton7.setChecked(qobeanQuestionSingle.isChecked());
                            } else if (i == 7) {
                                holder.radioButton8.setText(qobeanQuestionSingle.getOptionText());
                                holder.radioButton8.setVisibility(View.VISIBLE);
                                holder.radioButton8.setButtonDrawable(R.drawable.radio_button_customdrawable);
                                holder.radioButton8.setChecked(qobeanQuestionSingle.isChecked());
                            }
                        }
                    } else if (qobean.getFollowupQueModel().getQuestionType().equals("Multi")) {
                        holder.ediTextOpenEnded.setVisibility(View.GONE);
                        holder.txtQuestiontext.setText(qobean.getFollowupQueModel().getOptionText());
                        ArrayList<FollowupOptionModel> arrayListFollowingOptions = qobean.getFollowupQueModel().getArrayListFollowingOptions();
                        holder.linLaySingleMulti.setVisibility(View.VISIBLE);
                        hideFollowUpSlots(holder);
                        for (int i = 0; i < arrayListFollowingOptions.size(); i++) {
                            FollowupOptionModel qobeanQuestionSingle = arrayListFollowingOptions.get(i);
                            Log.e("MultiChecked", qobeanQuestionSingle.isChecked() + "");
                            if (i == 0) {
                                holder.radioButton1.setText(qobeanQuestionSingle.getOptionText());
                                holder.radioButton1.setVisibility(View.VISIBLE);
                                holder.radioButton1.setButtonDrawable(R.drawable.checkbox_customdrawable);
                                holder.radioButton1.setChecked(qobeanQuestionSingle.isChecked());
                            } else if (i == 1) {
                                holder.radioButton2.setText(qobeanQuestionSingle.getOptionText());
                                holder.radioButton2.setVisibility(View.VISIBLE);
                                holder.radioButton2.setButtonDrawable(R.drawable.checkbox_customdrawable);
                                holder.radioButton2.setChecked(qobeanQuestionSingle.isChecked());
                            } else if (i == 2) {
                                holder.radioButton3.setText(qobeanQuestionSingle.getOptionText());
                                holder.radioButton3.setVisibility(View.VISIBLE);
                                holder.radioButton3.setButtonDrawable(R.drawable.checkbox_customdrawable);
                                holder.radioButton3.setChecked(qobeanQuestionSingle.isChecked());
                            } else if (i == 3) {
                                holder.radioButton4.setText(qobeanQuestionSingle.getOptionText());
                                holder.radioButton4.setVisibility(View.VISIBLE);
                                holder.radioButton4.setButtonDrawable(R.drawable.checkbox_customdrawable);
                                holder.radioButton4.setChecked(qobeanQuestionSingle.isChecked());
                            } else if (i == 4) {
                                holder.radioButton5.setText(qobeanQuestionSingle.getOptionText());
                                holder.radioButton5.setVisibility(View.VISIBLE);
                                holder.radioButton5.setButtonDrawable(R.drawable.checkbox_customdrawable);
                                holder.radioButton5.setChecked(qobeanQuestionSingle.isChecked());
                            } else if (i == 5) {
                                holder.radioButton6.setText(qobeanQuestionSingle.getOptionText());
                                holder.radioButton6.setVisibility(View.VISIBLE);
                                holder.radioButton6.setButtonDrawable(R.drawable.checkbox_customdrawable);
                                holder.radioButton6.setChecked(qobeanQuestionSingle.isChecked());
                            } else if (i == 6) {
                                holder.radioButton7.setText(qobeanQuestionSingle.getOptionText());
                                holder.radioButton7.setVisibility(View.VISIBLE);
                                holder.radioButton7.setButtonDrawable(R.drawable.checkbox_customdrawable);
                                holder.radioButton7.setChecked(qobeanQuestionSingle.isChecked());
                            } else if (i == 7) {
                                holder.radioButton8.setText(qobeanQuestionSingle.getOptionText());
                                holder.radioButton8.setVisibility(View.VISIBLE);
                                holder.radioButton8.setButtonDrawable(R.drawable.checkbox_customdrawable);
                                holder.radioButton8.setChecked(qobeanQuestionSingle.isChecked());
                            }
                        }
                    } else if (qobean.getFollowupQueModel().getQuestionType().equals("OpenEnded")) {
                        holder.txtQuestiontext.setText(qobean.getFollowupQueModel().getOptionText());
                        holder.ediTextOpenEnded.setVisibility(View.VISIBLE);
                        holder.linLaySingleMulti.setVisibility(View.GONE);
                        holder.radioButton1.setText("");
                        holder.radioButton1.setVisibility(View.GONE);
                        holder.radioButton2.setText("");
                        holder.radioButton2.setVisibility(View.GONE);
                        holder.radioButton3.setText("");
                        holder.radioButton3.setVisibility(View.GONE);
                        holder.radioButton4.setText("");
                        holder.radioButton4.setVisibility(View.GONE);
                        holder.radioButton5.setText("");
                        holder.radioButton5.setVisibility(View.GONE);
                        holder.radioButton6.setText("");
                        holder.radioButton6.setVisibility(View.GONE);
                        holder.radioButton7.setText("");
                        holder.radioButton7.setVisibility(View.GONE);
                        holder.radioButton8.setText("");
                        holder.radioButton8.setVisibility(View.GONE);
                        // A recycled view may still carry a watcher from an earlier bind that
                        // points at another row's position. Removing it first keeps typing from
                        // writing into two models.
                        if (holder.openEndedWatcher != null) {
                            holder.ediTextOpenEnded.removeTextChangedListener(holder.openEndedWatcher);
                        }
                        // The watcher captures this bind's position, so text typed here is stored
                        // on this row's follow-up model.
                        holder.openEndedWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Only non-empty text is stored, so emptying the field leaves the
                                // last saved answer in the model. This bind does not fill the
                                // field from the model, and typing sends no report to the host.
                                if (s.length() > 0) {
                                    albumList.get(position).getFollowupQueModel().setOpenEndedAnswer(s.toString());
                                }
                            }
                        };
                        // The watcher was stored on the holder before being attached, so the next
                        // bind of this view can find and remove it.
                        holder.ediTextOpenEnded.addTextChangedListener(holder.openEndedWatcher);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Hides all eight slots but leaves their text and checked state as they were. The "Single" and
     * "Multi" branches call it before showing only the slots that have an option.
     */
    private void hideFollowUpSlots(MyViewHolder holder) {
        CheckBox[] slots = {holder.radioButton1, holder.radioButton2, holder.radioButton3, holder.radioButton4,
                holder.radioButton5, holder.radioButton6, holder.radioButton7, holder.radioButton8};
        for (CheckBox slot : slots) {
            slot.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the adapter's own list, not a copy. It carries the row flags, follow-up flags and
     * open-ended answers set by clicks and typing.
     */
    public ArrayList<QuestionOptionsBean> GetChainingOptionSelected() {
        return albumList;
    }

    /**
     * Replaces the follow-up options of the row at position, reports the list, then rebinds. The
     * row at position must have a non-null follow-up model. As with the click handlers, the host
     * receives quePos, the question's index, as its first argument.
     */
    public void UpdateChainingData(int position, ArrayList<FollowupOptionModel> arrayListFollowingOptions) {
        albumList.get(position).getFollowupQueModel().setArrayListFollowingOptions(arrayListFollowingOptions);

        // The report comes before the rebind, so the host already holds the new options when the
        // rows redraw.
        if (from.equals("test")) {
            ((TestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
        } else if (from.equals("pretest")) {
            ((PreTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
        } else if (from.equals("posttest")) {
            ((PostTestActivity) mContext).UpdateMultiSelectListOfOption(quePos, albumList);
        }
        // Rebinding redraws the slots from the new options, and hideFollowUpSlots hides any slot
        // past the new option count.
        notifyDataSetChanged();
    }

    /**
     * Adds the same gap on all four sides of every item it decorates, using the space value given
     * to the constructor.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Offsets are in pixels. With space 8, two stacked items end up 16 pixels apart, because
         * the upper one adds 8 below and the lower one adds 8 above.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }
}
