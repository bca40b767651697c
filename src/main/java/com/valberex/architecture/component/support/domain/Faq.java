package com.valberex.architecture.component.support.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

/**
 * One question and answer; groupName is null for an ungrouped entry.
 */
public class Faq extends BaseDomain {

    private String groupName;

    private String question;

    private String answer;

    public String getGroupName() {
        return groupName;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
