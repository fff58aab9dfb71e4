/*
 * Plain holder for a report's type, the id of its target and its reason text, each read and
 * written through an unchecked getter and setter.
 */
package meant.BeRich.community;

public class Report {
    String type;
    String targetId;
    String why;

    public String getTargetId() {
        return targetId;
    }

    public String getType() {
        return type;
    }

    public String getWhy() {
        return why;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWhy(String why) {
        this.why = why;
    }


}
