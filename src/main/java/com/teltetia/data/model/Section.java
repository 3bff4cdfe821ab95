package com.teltetia.data.model;

/**
 * A section (class) of a school, as the screens use it.
 */
public class Section extends BaseModel {
    public String name;
    /**
     * The school is a number, while the section's own id is text inherited from BaseModel.
     */
    public int schoolId;

    public String getName() {
        return name;
    }

    public int getSchoolId() {
        return schoolId;
    }
}
