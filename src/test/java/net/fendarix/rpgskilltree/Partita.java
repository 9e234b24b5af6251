package net.fendarix.rpgskilltree;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import standin.Engine;

/**
 * Una partita per i test: il gioco dell'host su un mondo temporaneo, con un pezzo d'albero nel
 * datapack. FTB Teams e la configurazione del pacchetto ci sono sempre (la presenza si decide alla
 * prima partenza della JVM); senza cartella del pacchetto vale il toml.
 */
public abstract class Partita {

    /** Il mondo della partita di ogni test, e il gioco che ci gira sopra. */
    @TempDir
    protected Path mondo;
    protected Engine gioco;

    @AfterEach
    void ferma() {
        if (gioco != null) gioco.stop();
    }

    /** Scrive il pezzo d'albero {@code data/test/rpgskilltree/tree/albero.json} nel mondo. */
    public static void albero(Path mondo, String json) {
        scrivi(mondo.resolve("datapacks/test/data/test/rpgskilltree/tree/albero.json"), json);
    }

    public static void scrivi(Path file, String testo) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, testo);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Avvia il gioco sul mondo, con o senza un pezzo d'albero. */
    public static Engine avvia(Path mondo, String albero) {
        if (albero != null) albero(mondo, albero);
        Engine.ftbTeams = true;
        Engine.packConfig = true;
        return Engine.start(mondo);
    }

    /** Esegue una riga e controlla che l'uscita contenga il testo atteso; la ritorna. */
    public static String atteso(Engine gioco, String riga, String testo) {
        String uscita = gioco.run(riga);
        assertTrue(uscita.contains(testo), () -> "'" + riga + "' printed:\n" + uscita + "\nexpected: " + testo);
        return uscita;
    }
}
