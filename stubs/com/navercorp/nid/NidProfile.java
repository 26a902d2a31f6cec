// Naver login SDK stand-in: the signed-in user's profile
package com.navercorp.nid;

public class NidProfile {
    private final String id;
    private final String name;
    private final String email;

    NidProfile(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
