// Plain stand-in for the host platform's export format: nothing of it is used here.
package kd.bos.service.metadata.export;

public class ExportWriterFormat {
}
