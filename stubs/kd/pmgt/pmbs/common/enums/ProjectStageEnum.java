// Plain stand-in for the host module's project stages.
package kd.pmgt.pmbs.common.enums;

public enum ProjectStageEnum {
    PROPOSALSTAGE_S("proposal");

    private final String value;

    ProjectStageEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
