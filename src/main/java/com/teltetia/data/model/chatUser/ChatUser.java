package com.teltetia.data.model.chatUser;

import com.teltetia.ui.activity.kotlintransition.cgu.Role;
import com.teltetia.ui.activity.kotlintransition.contacts.model.Account;

import java.util.ArrayList;

/**
 * A user one can chat with, as the chat user scope lists them: role, account profile, job title,
 * avatar, and for a guardian the relation (position_cd) to the family members in family.meta.
 */
public class ChatUser {
    public Integer id;
    public String firstname;
    public String lastname;
    public Role type;
    public String job_title;
    public Integer media_attachment_avatar_id;
    public Account account;
    /**
     * Read for guardians only. Being an int, it is 0 when the server leaves it out.
     */
    public int position_cd;
    public Family family;

    public String getJob_title() {
        // Null becomes an empty string so callers can show or join it without a check.
        return job_title == null ? "" : job_title;
    }

    public static class Family {
        public ArrayList<MetaDatas> meta = new ArrayList<>();
    }
}
