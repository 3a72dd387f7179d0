/*
 * Reads the signing certificates of an APK and returns them as Android Signature objects, or null
 * when none can be read. readJarSignatures lets JarFile verify the manifest entry and takes that
 * entry's certificates. readZipSignatures parses META-INF/CERT.RSA directly and returns it only if
 * readJarSignatures also found it, falling back to readJarSignatures whenever the direct parse
 * throws. readEntryCertificates holds the read-to-end step that both rely on.
 */
package app.plugin.apk;

import android.content.pm.Signature;
import android.os.Build;

import app.plugin.core.log.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ApkSignatures {

    public static Signature[] readJarSignatures(String pkgPath) {
        JarFile jarFile = null;
        try {
            // jar
            jarFile = new JarFile(pkgPath);
            Enumeration<JarEntry> jarEntries = jarFile.entries();
            Certificate[] certs = null;
            while (jarEntries.hasMoreElements()) {
                final JarEntry entry = jarEntries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                final String entryName = entry.getName();
                // The test is a substring match, so the first non-directory entry whose name
                // contains the manifest name decides the result: certificates end the loop, and
                // null ends the method.
                if (entryName.contains("AndroidManifest.xml")) {
                    certs = readEntryCertificates(jarFile, entry, new byte[2048]);
                    // Do we have a result?
                    if (certs != null) {
                        break;
                    } else {
                        return null;
                    }
                }
            }
            if (certs != null && certs.length > 0) {
                Signature[] mSignerSigs = new Signature[certs.length];
                for (int i = 0, length = certs.length; i < length; i++) {
                    // Each certificate's encoded form becomes one Signature, in the order JarEntry
                    // reported them.
                    mSignerSigs[i] = new Signature(
                            certs[i].getEncoded());
                }
                return mSignerSigs;
            }
        } catch (Exception e) {
            Logger.error(PluginTag.wrapTag("ApkSignatures"), "get signatures fail: ", e);
        } finally {
            if (Build.VERSION.SDK_INT >= 19) {
                IoUtils.close(jarFile);
            }
        }
        return null;
    }

    public static Signature[] readZipSignatures(String pkgPath) {
        ZipFile zipFile = null;
        try {
            // zip
            zipFile = new ZipFile(pkgPath);
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            while (zipEntries.hasMoreElements()) {
                final ZipEntry entry = zipEntries.nextElement();
                if (entry == null) {
                    continue;
                }
                // Only this exact entry name is parsed. An archive whose signature block has
                // another name falls out of the loop, and the method returns null.
                if ("META-INF/CERT.RSA".equals(entry.getName())) {
                    InputStream inputStream = zipFile.getInputStream(entry);
                    CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                    X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(inputStream);
                    Signature signature = new Signature(certificate.getEncoded());
                    inputStream.close();
                    // The certificate parsed from the block is accepted only if it equals one of
                    // the certificates JarFile verified, so this path also costs a full manifest
                    // read.
                    Signature[] verified = readJarSignatures(pkgPath);
                    if (verified == null || !Arrays.asList(verified).contains(signature)) {
                        return null;
                    }
                    return new Signature[]{signature};
                }
            }
        } catch (Exception e) {
            Logger.error(PluginTag.wrapTag("ApkSignatures"), "get signatures fail: ", e);
            Logger.info(PluginTag.wrapTag("ApkSignatures"), "try get signatures from apk...");

            long s = System.currentTimeMillis();
            // Any failure on the direct path, including a block that does not parse as an X.509
            // certificate, is retried through readJarSignatures, and that result is returned as
            // is.
            Signature[] signature = ApkSignatures.readJarSignatures(pkgPath);
            Logger.info(PluginTag.wrapTag("ApkSignatures"), "get signatures from apk cost: " + (System.currentTimeMillis() - s) + "ms");
            return signature;
        } finally {
            if (Build.VERSION.SDK_INT >= 19) {
                IoUtils.close(zipFile);
            }
        }
        return null;
    }

    public static Certificate[] readEntryCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
        try {
            // We must read the stream for the JarEntry to retrieve
            // its certificates.
            InputStream is = new BufferedInputStream(jarFile.getInputStream(je));
            // JarEntry certificates stay null until the entry's stream has been read to the end,
            // so the bytes are read and thrown away. Each read asks for 2048 bytes, so readBuffer
            // must hold at least that many; a shorter array throws IndexOutOfBoundsException,
            // which the RuntimeException branch turns into null.
            while (is.read(readBuffer, 0, 2048) != -1) {
                // not using
            }
            is.close();
            return je != null ? je.getCertificates() : null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
