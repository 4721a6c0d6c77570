// Plain stand-in for the host platform's attachment information.
package kd.bos.servicehelper;

public class AttachmentDto {
    private final String filename;

    public AttachmentDto(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
