package net.fendarix.rpgskilltree.skill;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record SkillTree(List<SkillNode> nodes, List<ResourceLocation> lockedRecipes,
                        List<PointType> pointTypes, DispatchSettings dispatch,
                        List<SkillPage> pages, List<AutoLock> autoLock,
                        List<ResourceLocation> lockedDimensions,
                        boolean points) {

    public static final SkillTree EMPTY = new SkillTree(List.of());

    /**
     * Every field is optional, so a file of just "{}" decodes to a full default tree. The
     * point_types and pages getters return the declared lists, not the defaulted views, so
     * encoding never writes the standard types or the single default page back out.
     */
    public static final Codec<SkillTree> CODEC = RecordCodecBuilder.create(i -> i.group(
            SkillNode.CODEC.listOf().optionalFieldOf("nodes", List.of()).forGetter(SkillTree::nodes),
            ResourceLocation.CODEC.listOf().optionalFieldOf("locked_recipes", List.of()).forGetter(SkillTree::lockedRecipes),
            PointType.CODEC.listOf().optionalFieldOf("point_types", List.of()).forGetter(SkillTree::pointTypesDichiarati),
            DispatchSettings.CODEC.optionalFieldOf("dispatch", DispatchSettings.DEFAULT).forGetter(SkillTree::dispatch),
            SkillPage.CODEC.listOf().optionalFieldOf("pages", List.of()).forGetter(SkillTree::pagineDichiarate),
            AutoLock.CODEC.listOf().optionalFieldOf("auto_lock", List.of()).forGetter(SkillTree::autoLock),
            ResourceLocation.CODEC.listOf().optionalFieldOf("locked_dimensions", List.of()).forGetter(SkillTree::lockedDimensions),
            Codec.BOOL.optionalFieldOf("points", true).forGetter(SkillTree::points)
    ).apply(i, (nodes, lockedRecipes, pointTypes, dispatch, pages, autoLock, lockedDimensions, points) ->
            new SkillTree(nodes, lockedRecipes, pointTypes, dispatch, pages, autoLock, lockedDimensions, points)));

    /**
     * Goes through the same Codec, so network and file share the same optional fields and
     * defaults.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SkillTree> STREAM_CODEC =
            ByteBufCodecs.fromCodec(CODEC).cast();

    /**
     * List.copyOf gives immutable copies, so callers can't change the record through the lists
     * they passed. It throws on a null list or a null element; dispatch is stored as given.
     */
    public SkillTree {
        nodes = List.copyOf(nodes);
        lockedRecipes = List.copyOf(lockedRecipes);
        pointTypes = List.copyOf(pointTypes);
        pages = List.copyOf(pages);
        autoLock = List.copyOf(autoLock);
        lockedDimensions = List.copyOf(lockedDimensions);
    }

    public SkillTree(List<SkillNode> nodes) {
        this(nodes, List.of(), List.of(), DispatchSettings.DEFAULT, List.of(), List.of(), List.of(), true);
    }

    /** Unisce due alberi in uno solo: si tengono i nodi di entrambi
     *  (quelli dell'altro cancellano i propri con lo stesso id), le
     *  chiuse si sommano, e per il dispatch vince quello dell'altro se
     *  diverso dal predefinito. I punti restano attivi solo se lo sono in entrambi. */
    public SkillTree unione(SkillTree altro) {
        return new SkillTree(
                sovrascrivi(nodes, altro.nodes(), n -> n.id()),
                somma(lockedRecipes, altro.lockedRecipes()),
                sovrascrivi(pointTypes, altro.pointTypesDichiarati(), PointType::id),
                altro.dispatch().equals(DispatchSettings.DEFAULT) ? dispatch : altro.dispatch(),
                sovrascrivi(pages, altro.pagineDichiarate(), SkillPage::id),
                somma(autoLock, altro.autoLock()),
                somma(lockedDimensions, altro.lockedDimensions()),
                altro.points() && points);
    }

    /** come una lista con chiave, ma tenendo le voci del SECONDO elenco (le
     *  piu' fresche) a parita' — ordine di prima introduzione */
    private static <T> List<T> sovrascrivi(List<T> primi, List<T> secondi,
                                           java.util.function.Function<T, String> chiave) {
        // LinkedHashMap keeps a key at the position where it first appeared but replaces its
        // value. Example: primi [a1, b1] and secondi [b2, c2] give [a1, b2, c2]. Repeated keys
        // inside one list collapse to the last entry.
        java.util.Map<String, T> per = new java.util.LinkedHashMap<>();
        for (T t : primi) per.put(chiave.apply(t), t);
        for (T t : secondi) per.put(chiave.apply(t), t);
        return List.copyOf(per.values());
    }

    /** Applica sopra la base una SOVRASCRITTURA parziale: i nodi dell'overlay
     *  cancellano quelli della base con lo stesso id; ricette e dimensioni chiuse
     *  si sommano; tipi e pagine dell'overlay vengono prima, seguiti da quelli
     *  solo della base; poi si tolgono gli id in {@code rimossi}. */
    public SkillTree conSopra(SkillTree overlay, Rimossi rimossi) {
        // autoLock and points come from the base only; the overlay's values for them are ignored.
        // Removal is applied to the merged tree, not to the base alone.
        SkillTree unito = new SkillTree(
                sovrascrivi(nodes, overlay.nodes(), SkillNode::id),
                somma(lockedRecipes, overlay.lockedRecipes()),
                primaLoro(overlay.pointTypesDichiarati(), pointTypes, PointType::id),
                overlay.dispatch().equals(DispatchSettings.DEFAULT) ? dispatch : overlay.dispatch(),
                primaLoro(overlay.pagineDichiarate(), pages, SkillPage::id),
                autoLock,
                somma(lockedDimensions, overlay.lockedDimensions()),
                points);
        return rimossi.applica(unito);
    }

    /** le differenze rispetto alla base: solo i nodi cambiati/aggiunti, le
     *  chiuse in piu', e il dispatch solo se diverso da quello della base. */
    public SkillTree soloDifferenze(SkillTree base) {
        List<SkillNode> nodi = new ArrayList<>();
        // base.get returns null for ids the base lacks, and equals(null) is false, so new nodes
        // are always kept. Nodes deleted from the base leave no trace here.
        for (SkillNode n : nodes) if (!n.equals(base.get(n.id()))) nodi.add(n);
        List<ResourceLocation> ricette = new ArrayList<>(lockedRecipes);
        ricette.removeAll(base.lockedRecipes());
        List<ResourceLocation> dimensioni = new ArrayList<>(lockedDimensions);
        dimensioni.removeAll(base.lockedDimensions());
        // Point types and pages are copied whole, not diffed. autoLock is dropped. An unchanged
        // dispatch becomes DEFAULT, which conSopra reads as "keep the base".
        return new SkillTree(nodi, ricette, pointTypes,
                dispatch.equals(base.dispatch()) ? DispatchSettings.DEFAULT : dispatch,
                pages, List.of(), dimensioni, points);
    }

    /** tiene le voci di questi (in ordine) e aggiunge in fondo quelle
     *  solo negli altri, senza ripetere */
    private static <T> List<T> primaLoro(List<T> comanda, List<T> altri,
                                         java.util.function.Function<T, String> chiave) {
        // Everything in comanda is kept, including its own repeats. Entries from altri are added
        // only for keys not yet seen. Example: comanda [x, y] and altri [y', z] give [x, y, z].
        List<T> out = new ArrayList<>(comanda);
        java.util.Set<String> gia = new java.util.HashSet<>();
        for (T t : comanda) gia.add(chiave.apply(t));
        for (T t : altri) if (gia.add(chiave.apply(t))) out.add(t);
        return out;
    }

    private static <T> List<T> somma(List<T> primi, List<T> secondi) {
        List<T> out = new ArrayList<>(primi);
        // Only entries from secondi are checked against what is already there, so repeats already
        // in primi stay. Cost is quadratic in list length.
        for (T t : secondi) if (!out.contains(t)) out.add(t);
        return out;
    }

    /** Le pagine dichiarate nel file — vuote se non sono state scritte. */
    public List<SkillPage> pagineDichiarate() {
        return pages;
    }

    /** Le pagine in uso: quelle dichiarate, o una sola di default
     *  se l'albero e' senza pagine. Per la pagina di un nodo usare
     *  {@link #indicePagina}. */
    public List<SkillPage> pages() {
        // Indexes from indicePagina and nodiDellaPagina refer to this list, not to the declared
        // one.
        return pages.isEmpty() ? List.of(SkillPage.UNICA) : pages;
    }

    /** Copia con quelle pagine. */
    public SkillTree withPages(List<SkillPage> nuove) {
        return new SkillTree(nodes, lockedRecipes, pointTypes, dispatch, nuove,
                autoLock, lockedDimensions, points);
    }

    /** L'indice della pagina del nodo in {@link #pages()}; 0 se non si trova. */
    public int indicePagina(SkillNode node) {
        List<SkillPage> elenco = pages();
        for (int i = 0; i < elenco.size(); i++) {
            if (elenco.get(i).id().equals(node.page())) return i;
        }
        // A node whose page id matches no page lands on the first page.
        return 0;
    }

    /** I nodi di una pagina, in ordine di dichiarazione, secondo {@link #indicePagina}. */
    public List<SkillNode> nodiDellaPagina(int indice) {
        List<SkillNode> out = new ArrayList<>();
        for (SkillNode n : nodes) if (indicePagina(n) == indice) out.add(n);
        return out;
    }

    /** Le pagine da disegnare in lista: ogni madre SEGUITA dalle proprie
     *  figlie. Una sotto-scheda la cui madre non esiste resta da sola
     *  a livello zero. */
    public List<SkillPage> pagineInOrdine() {
        List<SkillPage> out = new ArrayList<>();
        for (SkillPage p : pages()) {
            // A sub-tab whose mother exists is skipped here and emitted right after its mother
            // instead.
            if (p.sottoscheda() && trovaPagina(p.parent().orElse("")) != null) continue;
            out.add(p);
            for (SkillPage figlia : pages()) {
                if (figlia.figliaDi(p.id())) out.add(figlia);
            }
        }
        return out;
    }

    public SkillPage trovaPagina(String id) {
        for (SkillPage p : pages()) if (p.id().equals(id)) return p;
        return null;
    }

    /** La pagina ha almeno una sotto-scheda? */
    public boolean haFiglie(String id) {
        for (SkillPage p : pages()) if (p.figliaDi(id)) return true;
        return false;
    }

    /** sposta la pagina di una posizione, scambiandola con la PARENTELA vicina:
     *  la scheda con la scheda, la sotto-scheda con la sotto-scheda della
     *  stessa madre. */
    public SkillTree spostaPagina(String id, boolean su) {
        List<SkillPage> tutte = new ArrayList<>(pages());
        int i = -1;
        // With duplicate ids, the last match is the one moved.
        for (int k = 0; k < tutte.size(); k++) if (tutte.get(k).id().equals(id)) i = k;
        if (i < 0) return this;
        String madre = tutte.get(i).parent().orElse("");
        int j = -1; // indice della vicina, stesso gruppo (stessa madre)
        if (su) {
            for (int k = i - 1; k >= 0; k--) {
                // Only pages with the same mother are swap candidates; top-level pages share the
                // mother "". Example: in [A, A1, B], moving B up swaps it with A, not A1.
                if (tutte.get(k).parent().orElse("").equals(madre)) { j = k; break; }
            }
        } else {
            for (int k = i + 1; k < tutte.size(); k++) {
                if (tutte.get(k).parent().orElse("").equals(madre)) { j = k; break; }
            }
        }
        if (j < 0) return this;
        SkillPage tmp = tutte.get(i);
        tutte.set(i, tutte.get(j));
        tutte.set(j, tmp);
        return withPages(tutte);
    }

    /** un id di pagina non usato, da dare a una pagina nuova */
    public String freePageId() {
        // Scans the declared pages only, starting at size + 1. It always ends, because the list is
        // finite.
        int n = pages.size() + 1;
        while (true) {
            String prova = "page_" + n;
            boolean preso = false;
            for (SkillPage p : pages) if (p.id().equals(prova)) preso = true;
            if (!preso) return prova;
            n++;
        }
    }

    /** I tipi dichiarati nel file — vuoti se non ne ha. */
    public List<PointType> pointTypesDichiarati() {
        return pointTypes;
    }

    /** I tipi in uso: quelli dichiarati, o quelli standard se non ne ha. */
    public List<PointType> pointTypes() {
        return pointTypes.isEmpty() ? SkillDefaults.tipi() : pointTypes;
    }

    /** Copia con ricette chiuse sostituite. */
    public SkillTree withLocked(List<ResourceLocation> ricette) {
        return new SkillTree(nodes, ricette, pointTypes, dispatch, pages,
                autoLock, lockedDimensions, points);
    }

    public SkillTree withLockedDimensions(List<ResourceLocation> dimensioni) {
        return new SkillTree(nodes, lockedRecipes, pointTypes, dispatch, pages,
                autoLock, dimensioni, points);
    }

    public SkillTree withPointTypes(List<PointType> tipi) {
        return new SkillTree(nodes, lockedRecipes, tipi, dispatch, pages,
                autoLock, lockedDimensions, points);
    }

    public SkillTree withDispatch(DispatchSettings impostazioni) {
        return new SkillTree(nodes, lockedRecipes, pointTypes, impostazioni, pages,
                autoLock, lockedDimensions, points);
    }

    public PointType pointType(String id) {
        // orElse is evaluated eagerly, so primoTipo runs even when the id is found.
        return PointType.trova(pointTypes(), id)
                .orElse(primoTipo());
    }

    /** il primo tipo in uso */
    public PointType primoTipo() {
        List<PointType> tipi = pointTypes();
        // "a" is used only if pointTypes() is empty, which needs SkillDefaults.tipi() to be empty
        // too.
        return tipi.isEmpty() ? PointType.fresh("a") : tipi.get(0);
    }

    /** il TIPO EFFETTIVO di un nodo: il suo se esiste tra quelli in uso,
     *  altrimenti il primo tipo. */
    public String tipoDi(SkillNode node) {
        return PointType.trova(pointTypes(), node.pointType())
                .map(PointType::id)
                .orElse(primoTipoId());
    }

    public String primoTipoId() {
        return primoTipo().id();
    }

    // --- query per id (ricerca lineare) ---

    public SkillNode get(String id) {
        for (SkillNode n : nodes) if (n.id().equals(id)) return n;
        return null;
    }

    public boolean has(String id) {
        return get(id) != null;
    }

    public java.util.Map<String, SkillNode> byId() {
        java.util.Map<String, SkillNode> map = new java.util.LinkedHashMap<>();
        // With duplicate ids, the later node wins but keeps the first one's position.
        for (SkillNode n : nodes) map.put(n.id(), n);
        return map;
    }

    /** skill_<n> non usato */
    public String freeId() {
        int n = nodes.size() + 1;
        while (has("skill_" + n)) n++;
        return "skill_" + n;
    }

    /** Copia con questi nodi. */
    public SkillTree conNodi(List<SkillNode> nuovi) {
        return new SkillTree(nuovi, lockedRecipes, pointTypes, dispatch, pages,
                autoLock, lockedDimensions, points);
    }

    /** Copia col nodo sostituito (stesso id) o aggiunto. */
    public SkillTree with(SkillNode node) {
        // Every node with that id is replaced in place; if none matches, the node is appended at
        // the end.
        List<SkillNode> out = new ArrayList<>(nodes.size() + 1);
        boolean replaced = false;
        for (SkillNode n : nodes) {
            if (n.id().equals(node.id())) {
                out.add(node);
                replaced = true;
            } else {
                out.add(n);
            }
        }
        if (!replaced) out.add(node);
        return conNodi(out);
    }

    /** Copia senza il nodo, togliendolo anche dai parents degli altri. */
    public SkillTree without(String id) {
        List<SkillNode> out = new ArrayList<>(nodes.size());
        for (SkillNode n : nodes) {
            if (n.id().equals(id)) continue;
            if (n.parents().contains(id)) {
                List<String> p = new ArrayList<>(n.parents());
                p.remove(id);
                out.add(n.withParents(p));
            } else {
                out.add(n);
            }
        }
        return conNodi(out);
    }

    /** Collega ↔ scollega il genitore tra i parents del figlio. Se il link
     *  esiste lo toglie; altrimenti lo aggiunge — ma mai se il figlio puo'
     *  gia' raggiungere il genitore. */
    public SkillTree toggleLink(String parentId, String childId) {
        SkillNode child = get(childId);
        // Missing nodes and self-links leave the tree unchanged.
        if (child == null || !has(parentId) || parentId.equals(childId)) return this;
        List<String> parents = new ArrayList<>(child.parents());
        if (parents.remove(parentId)) {
            return with(child.withParents(parents));
        }
        if (reaches(childId, parentId)) return this; // aggiungere chiuderebbe un ciclo
        parents.add(parentId);
        return with(child.withParents(parents));
    }

    /** si arriva a {@code to} seguendo i figli di {@code from}? */
    public boolean reaches(String from, String to) {
        // Breadth-first search over child edges. from equal to to returns true at once. The seen
        // set stops loops on cycles already present. The children map is rebuilt on every call.
        java.util.Map<String, List<String>> children = childrenMap();
        java.util.Deque<String> queue = new java.util.ArrayDeque<>();
        java.util.Set<String> seen = new java.util.HashSet<>();
        queue.add(from);
        seen.add(from);
        while (!queue.isEmpty()) {
            String cur = queue.poll();
            if (cur.equals(to)) return true;
            for (String c : children.getOrDefault(cur, List.of())) {
                if (seen.add(c)) queue.add(c);
            }
        }
        return false;
    }

    public java.util.Map<String, List<String>> childrenMap() {
        java.util.Map<String, List<String>> map = new java.util.LinkedHashMap<>();
        // Parent ids that name no node still get an entry.
        for (SkillNode n : nodes) for (String p : n.parents()) map.computeIfAbsent(p, k -> new ArrayList<>()).add(n.id());
        return map;
    }

    /** Le pagine senza anelli di parentela: niente auto-parentela, ne' madre che
     *  sia a sua volta una sotto-scheda. */
    private List<SkillPage> pagineSenzaAnelli() {
        List<SkillPage> out = new ArrayList<>();
        for (SkillPage p : pages) {
            String madre = p.parent().orElse("");
            // A page that is its own mother, or whose mother is itself a sub-tab, is moved to top
            // level. A mother id that matches no page is left as it is.
            boolean storta = madre.equals(p.id());
            if (!storta && !madre.isEmpty()) {
                SkillPage sopra = null;
                for (SkillPage q : pages) if (q.id().equals(madre)) sopra = q;
                storta = sopra != null && sopra.sottoscheda();
            }
            out.add(storta ? p.conMadre(java.util.Optional.empty()) : p);
        }
        return out;
    }

    /** Scrivibile garantito: id unici (i doppi e i vuoti cadono), parents puliti
     *  (via l'auto-genitore, senza duplicati, senza id inesistenti), costo mai
     *  negativo e pagine senza anelli. */
    public SkillTree sanitized() {
        Set<String> ids = new HashSet<>();
        List<SkillNode> kept = new ArrayList<>();
        // Only the first node with a given id survives. ids is complete before parents are
        // filtered, so a parent may be declared after its child.
        for (SkillNode n : nodes) if (n.id() != null && !n.id().isBlank() && ids.add(n.id())) kept.add(n);

        List<SkillNode> out = new ArrayList<>(kept.size());
        for (SkillNode n : kept) {
            List<String> parents = new ArrayList<>();
            for (String p : n.parents()) {
                // Only self-parents are removed here. Longer parent cycles are not checked;
                // toggleLink refuses to create them.
                if (p.equals(n.id()) || !ids.contains(p) || parents.contains(p)) continue;
                parents.add(p);
            }
            // Negative costs are clamped, so -3 becomes 0.
            out.add(new SkillNode(n.id(), n.title(), n.description(), n.icon(), n.x(), n.y(),
                    Math.max(0, n.cost()), n.pointType(), parents, n.requireAll(), n.hidden(),
                    n.page(), n.rewards(), n.requirements()));
        }
        return new SkillTree(out, lockedRecipes, pointTypes, dispatch, pagineSenzaAnelli(),
                autoLock, lockedDimensions, points);
    }

    /** Available = no parents, at least one parent unlocked, or all of them in requireAll mode. */
    public boolean available(String id, Collection<String> unlocked) {
        SkillNode node = get(id);
        if (node == null) return false;
        // A node with no parents is always available, whatever requireAll says.
        if (node.parents().isEmpty()) return true;
        if (node.requireAll()) return unlocked.containsAll(node.parents());
        for (String p : node.parents()) if (unlocked.contains(p)) return true;
        return false;
    }
}
