/*
 * Builds the commands that choose international character sets from a list of Language values.
 * addLanguages appends a fixed seven-byte header, then a separate array of language codes built by
 * encodeLanguages. addLanguageNone, addLanguageSet and addLanguageClear add nothing.
 */
package commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

class LanguageCommands {
    static void addLanguageNone(List<byte[]> commandList, Printer2.Language... language) {}

    private static byte[] encodeLanguages(Printer2.Language... language) {
        final Map<Printer2.Language, Byte> languageMap = new HashMap<Printer2.Language, Byte>() {{
            put(Printer2.Language.Japanese, (byte)1);
            put(Printer2.Language.SimplifiedChinese, (byte)2);
            put(Printer2.Language.TraditionalChinese, (byte)3);
            put(Printer2.Language.Hangul, (byte)4);
        }};

        // There are four slots, one per Language constant, and unused slots stay zero, so a call
        // with no arguments yields 00 00 00 00.
        byte[] languageCommands = new byte[4];

        if (language.length == 0) {
            return languageCommands;
        }

        // The LinkedHashSet drops repeats but keeps first-seen order, so (Hangul, Japanese,
        // Hangul) becomes 04 01 00 00. With at most four distinct constants, the loop stays inside
        // the array.
        List<Printer2.Language> languages = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(language)));

        for (int languageIndex = 0; languageIndex < languages.size(); languageIndex++) {
            languageCommands[languageIndex] = languageMap.get(languages.get(languageIndex));
        }

        return languageCommands;
    }

    static void addLanguages(List<byte[]> commandList, Printer2.Language... language) {
        byte[] languages = encodeLanguages(language);

        // The header and the codes are added as two separate list entries, with the header first.
        commandList.add(new byte[] {0x1b, 0x1d, 0x29, 0x55, 0x05, 0x00, 0x3a});
        commandList.add(languages);
    }

    static void addLanguageSet(List<byte[]> commandList, Printer2.Language... language) {}
    static void addLanguageClear(List<byte[]> commandList, Printer2.Language... language) {}
}
