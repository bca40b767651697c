/*
 * Supplies a ListView with FAQ entries in two modes. showAll builds a top-level list with one
 * representative entry per distinct group name, in first-seen order, followed by every entry that
 * has no group. showGroup lists only the entries of one group. getView shows a grouped entry as
 * its group name with the group icon in top-level mode, and every other entry as its question with
 * the item icon. showingGroup() reports the active mode.
 */
package com.valberex.architecture.view.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valberex.architecture.component.support.domain.Faq;

import java.util.ArrayList;
import java.util.List;

class FaqAdapter extends BaseAdapter {

    Context context;

    /**
     * setData replaces this reference with the caller's list; showAll and showGroup read from it
     * each time.
     */
    private List<Faq> faqList = new ArrayList<>();
    /**
     * The list actually displayed; each mode switch clears it and rebuilds it in place.
     */
    private final List<Faq> filteredList = new ArrayList<>();
    private boolean showingGroup = false;

    void setData(List<Faq> faqList) {
        this.faqList = faqList;
        showAll();
    }

    void showGroup(String groupName) {
        showingGroup = true;
        filteredList.clear();

        for (Faq faq : this.faqList) {
            // Entries with a null group never match; a null groupName argument throws
            // NullPointerException on the first entry.
            if (groupName.equals(faq.getGroupName())) {
                filteredList.add(faq);
            }
        }

        notifyDataSetChanged();
    }

    void showAll() {
        showingGroup = false;
        filteredList.clear();

        List<String> groupNames = new ArrayList<>();

        // Example: groups A, B, A, null produce [first A, first B, the null entry]; the second A
        // is skipped by the contains check.
        for (Faq faq : this.faqList) {
            if (faq.getGroupName() != null) {
                if (!groupNames.contains(faq.getGroupName())) {
                    groupNames.add(faq.getGroupName());
                    filteredList.add(faq);
                }
            }
        }

        // A second pass so that ungrouped entries always follow the group representatives.
        for (Faq faq : this.faqList) {
            if (faq.getGroupName() == null) {
                filteredList.add(faq);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public Faq getItem(int i) {
        return filteredList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return filteredList.get(i).getId();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        // Rows are recycled and a new ListItemFaq_ is built only for a null convertView, so both
        // branches set the text and both icons on every call.
        if (convertView == null) {
            convertView = ListItemFaq_.build(context);
        }

        ListItemFaq listItemFaq = (ListItemFaq) convertView;

        Faq faq = filteredList.get(i);

        if (faq.getGroupName() != null && !showingGroup) {
            listItemFaq.setText(faq.getGroupName());
            listItemFaq.showGroupIcon();
        } else {
            listItemFaq.setText(faq.getQuestion());
            listItemFaq.showItemIcon();
        }

        return convertView;
    }

    public boolean showingGroup() {
        return showingGroup;
    }
}
