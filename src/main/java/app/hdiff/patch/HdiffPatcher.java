/*
 * Applies a binary patch by copying the patch stream into a temporary file, running the hpatchz
 * executable from diff_dir/hdiff against the old file, and copying the file it produces to the
 * caller's stream. All steps run in order within apply, and the output file is read only after the
 * tool has exited.
 */
package app.hdiff.patch;

import lombok.SneakyThrows;
import patchlib.diff.core.api.PatchStreamApplier;
import app.io.stream.util.StreamUtils;
import patchlib.diff.core.util.TempFile;
import patchlib.diff.core.util.hdiff.HdiffGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Applies an HDiff patch to an old version file by running the external hpatchz tool,
 * then writes the generated new version file to the output stream.
 */
public final class HdiffPatcher implements PatchStreamApplier {

    @Override
    @SneakyThrows
    public final void apply(final File old, final InputStream in, final OutputStream out) {
        TempFile newGen = new TempFile("newGen");
        // Deleting the placeholder keeps only its path, which is passed to the tool as the output
        // target.
        newGen.file.delete();
        TempFile patch = new TempFile("patch");
        FileOutputStream stream = new FileOutputStream(patch.file);
        StreamUtils.copy(in, stream);
        // Closing flushes the patch bytes to disk before the tool reads the file.
        stream.close();
        new HdiffGenerator();
        File newFile = newGen.file;
        File patchFile = patch.file;
        // pass each path as its own argument so paths containing spaces stay intact
        String[] command = {
                new File("diff_dir/hdiff/", "hpatchz.exe").getAbsolutePath(),
                old.getAbsolutePath(),
                patchFile.getAbsolutePath(),
                newFile.getAbsolutePath()
        };
        // This joined string is only printed; the command array is what gets executed.
        String cmd = new File("diff_dir/hdiff/", "hpatchz.exe").getAbsolutePath() + " " + old.getAbsolutePath() + " "
                + patchFile.getAbsolutePath() + " " + newFile.getAbsolutePath();
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        try {
            System.out.println("----".concat(String.valueOf(cmd)));
            process = runtime.exec(command);
            // Blocks until the tool exits.
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // Only the first line of error output is printed, or "null" when there is none.
            System.out.println("genFileImpl error----" + reader.readLine());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        FileInputStream genInStream = new FileInputStream(newGen.file);
        StreamUtils.copy(genInStream, out);
        genInStream.close();
    }

}
