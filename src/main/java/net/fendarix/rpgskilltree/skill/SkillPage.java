package net.fendarix.rpgskilltree.skill;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Una scheda dell'albero.
 *
 * <p>Una scheda senza {@code parent} sta tra le schede principali; una col
 * {@code parent} è una sottoscheda di quella madre.
 */
public record SkillPage(
        String id,
        String title,
        ResourceLocation icon,
        Optional<String> parent,
        ResourceLocation background,
        // Le decorazioni disegnate sulla scheda.
        List<Decorazione> decorazioni) {

    /**
     * Icon for pages that omit "icon", and for UNICA and nuova.
     */
    public static final ResourceLocation ICONA_DEFAULT = ResourceLocation.withDefaultNamespace("book");

    public static final Codec<SkillPage> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(SkillPage::id),
            Codec.STRING.optionalFieldOf("title", "").forGetter(SkillPage::title),
            ResourceLocation.CODEC.optionalFieldOf("icon", ICONA_DEFAULT).forGetter(SkillPage::icon),
            Codec.STRING.optionalFieldOf("parent").forGetter(SkillPage::parent),
            ResourceLocation.CODEC.optionalFieldOf("background", Sfondi.NIENTE).forGetter(SkillPage::background),
            Decorazione.CODEC.listOf().optionalFieldOf("decorations", List.of()).forGetter(SkillPage::decorazioni)
    ).apply(i, SkillPage::new));

    /** La scheda predefinita {@code main}, senza madre né sfondo. */
    public static final SkillPage UNICA = new SkillPage("main", "", ICONA_DEFAULT, Optional.empty(), Sfondi.NIENTE, List.of());

    /**
     * The decoration list is copied so the record stays immutable. A null list or a null element
     * fails construction.
     */
    public SkillPage {
        decorazioni = List.copyOf(decorazioni);
    }

    /** Una scheda nuova, senza madre. */
    public static SkillPage nuova(String id, String titolo) {
        return new SkillPage(id, titolo, ICONA_DEFAULT, Optional.empty(), Sfondi.NIENTE, List.of());
    }

    /** Senza titolo, il nome è l'id — stesso gioco di {@code SkillNode#displayTitle}. */
    public Component nome() {
        // A whitespace-only title also falls back to the id.
        return title.isBlank() ? Component.literal(id) : Component.literal(title);
    }

    /** Vero se la madre di questa scheda è {@code altra}. */
    public boolean figliaDi(String altra) {
        // Always false for a top-level page, whatever altra is.
        return parent.filter(altra::equals).isPresent();
    }

    /** Vero se la scheda ha una madre. */
    public boolean sottoscheda() {
        return parent.isPresent();
    }

    /**
     * Passing Optional.empty() turns a subpage into a top-level page.
     */
    public SkillPage conMadre(Optional<String> madre) { return new SkillPage(id, title, icon, madre, background, decorazioni); }

    public SkillPage conSfondo(ResourceLocation sfondo) { return new SkillPage(id, title, icon, parent, sfondo, decorazioni); }

    public SkillPage conDecorazioni(List<Decorazione> nuove) { return new SkillPage(id, title, icon, parent, background, nuove); }
}
