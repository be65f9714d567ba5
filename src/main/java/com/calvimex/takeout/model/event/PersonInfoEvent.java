package com.calvimex.takeout.model.event;

import com.calvimex.takeout.model.resp.PersonResp;

/**
 * EventBus event: a person's profile was loaded.
 */
public class PersonInfoEvent {

    private PersonResp resp;

    public PersonInfoEvent(PersonResp resp) {
        this.resp = resp;
    }

    public PersonResp getResp() {
        return resp;
    }
}
