import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Remakes the encrypted config asset from its YAML, with the key that ConfigManager itself makes,
 * in the form ConfigManager.decrypt reads ("AES", that is AES/ECB/PKCS5Padding).
 * Usage (after mvn compile): see README.
 */
public class EncryptConfig {
    public static void main(String[] args) throws Exception {
        Method genId = Class.forName("com.tormerio.commons.config.ConfigManager").getDeclaredMethod("genId");
        genId.setAccessible(true);
        String key = (String) genId.invoke(null);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        Files.write(Paths.get(args[1]), cipher.doFinal(Files.readAllBytes(Paths.get(args[0]))));
    }
}
