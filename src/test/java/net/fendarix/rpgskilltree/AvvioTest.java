package net.fendarix.rpgskilltree;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Engine;

/** La partenza: il caricatore costruisce il mod, il server parte e Dev entra. */
class AvvioTest {

    @Test
    void ilGiocoParteRispondeESiFermaSalvando(@TempDir Path mondo) {
        Engine gioco = Partita.avvia(mondo, "{\"point_types\": [{\"id\": \"arms\", \"title\": \"Arms\"}]}");
        Partita.atteso(gioco, "/skilltree points query", "Dev has Arms 0 (spent 0, 0 skills unlocked)");
        gioco.stop();
        assertTrue(gioco.isStopped());
        assertTrue(Files.isRegularFile(mondo.resolve("serverconfig/rpgskilltree-server.toml")));
        assertTrue(Files.isDirectory(mondo.resolve("playerdata")));
    }
}
