/*
 * Evaluates a fixed straight-line network of AND, OR, XOR and AND-NOT gates over the integer
 * fields of a PermutationState, overwriting many of those fields in place. BitslicePermutation
 * keeps the state object given to its constructor, and each transform call runs the whole network
 * once, with no loops and no data-dependent branches. Each step reads fields as the earlier steps
 * left them, so the order of the statements defines the result. Every operator works on each bit
 * position separately, so each bit lane is an independent evaluation of the same network. Fields
 * used as scratch keep their last values in the shared state after the call returns.
 */
package unnamed;

// Bitsliced boolean circuit over the words of the shared state; the byte arrays are not used.
final class BitslicePermutation implements BlockTransform {
    /**
     * The only state this transform reads and rewrites. It is assigned only in the constructor, so
     * every transform call on this object works on the same PermutationState instance and starts
     * from whatever the previous call left behind.
     */
    private PermutationState state;
    /**
     * Stores the reference as given, so any other holder of the same PermutationState sees each
     * change transform makes. A null argument is not rejected here; it fails later with a
     * NullPointerException at the first field access inside transform.
     */
    BitslicePermutation(PermutationState state) {
        this.state = state;
    }
    /**
     * The array arguments are never touched, so null or short arrays cause no error. Two
     * transforms sharing one state must not run at the same time, because each rewrites fields the
     * other reads. A second call does not reproduce the first call's result, because its inputs
     * have changed.
     */
    @Override
    public final void transform(byte[] input, byte[] output){
        // These first steps fold wire120 and wire25 into wire160 and XOR the sum into wire148, so
        // wire148 flips in every lane where an odd number of wire120, the old wire160 and wire25
        // are 1. For example, bits 1, 1, 1 give 1 and flip it.
        state.wire160 = state.wire120 ^ state.wire160;
        state.wire160 = state.wire160 ^ state.wire25;
        state.wire148 = state.wire160 ^ state.wire148;
        // wire121 must be updated while wire150 still holds its incoming value. The step after
        // next overwrites wire150 with wire1 ^ wire55, so moving this update below it would mix in
        // the new value instead.
        state.wire121 = state.wire25 & state.wire121;
        state.wire121 = state.wire150 ^ state.wire121;
        state.wire150 = state.wire1 ^ state.wire55;
        // wire160 is reused as scratch. Its earlier value was already absorbed into wire148 and
        // nothing in between reads it, so overwriting it with wire150 ^ wire39 drops nothing that
        // a later step needs.
        state.wire160 = state.wire150 ^ state.wire39;
        // The OR followed by XOR with wire150 reduces to wire39 AND NOT wire150, because (a | b) ^
        // b keeps only the bits set in a and clear in b. With wire39 = 1 and wire150 = 0 the
        // result is 1; with both 1 it is 0. The value is then folded into wire73.
        state.wire120 = state.wire39 | state.wire150;
        state.wire120 = state.wire150 ^ state.wire120;
        state.wire73 = state.wire120 ^ state.wire73;
        // wire39 | wire150 is computed again because the XOR above overwrote wire120. The
        // recomputed OR is masked to the lanes where wire63 is 0 before it is mixed with wire155
        // and passed into wire145.
        state.wire120 = state.wire39 | state.wire150;
        state.wire120 = state.wire120 & (~ state.wire63);

        state.wire120 = state.wire155 ^ state.wire120;
        state.wire145 = state.wire120 ^ state.wire145;
        // wire120 is rebuilt from scratch now that its previous value has gone into wire145. The
        // chain alternates an OR with a gating word and an XOR with a data word. It reads the
        // incoming wire138, which is replaced a few steps later, and it ends by mixing in wire73,
        // which must already hold the update made above.
        state.wire120 = state.wire1 & (~ state.wire39);
        state.wire120 = state.wire55 ^ state.wire120;
        state.wire120 = state.wire63 | state.wire120;
        state.wire120 = state.wire138 ^ state.wire120;
        state.wire120 = state.wire47 | state.wire120;
        state.wire120 = state.wire73 ^ state.wire120;

        // wire73 can be reused because its last value was consumed at the end of the chain above.
        // This chain reads the incoming wire147, which is replaced by wire55 AND wire1 only a few
        // steps later. It also needs the wire121 computed at the very start, and it reaches wire99
        // and then wire26.
        state.wire73 = state.wire1 ^ state.wire17;
        state.wire73 = state.wire73 & state.wire25;
        state.wire73 = state.wire147 ^ state.wire73;
        state.wire73 = state.wire63 & (~ state.wire73);
        state.wire73 = state.wire121 ^ state.wire73;
        state.wire99 = state.wire73 ^ state.wire99;
        state.wire26 = state.wire99 ^ state.wire26;
        // Both derived words need the freshly updated wire26. wire99 becomes wire26 AND NOT wire42
        // and wire73 becomes wire42 | wire26, and both are extended again further down once wire4
        // and wire153 exist.
        state.wire99 = state.wire26 & (~ state.wire42);
        state.wire73 = state.wire42 | state.wire26;
        // wire147 holds wire55 AND wire1 and is a shared term for the next several chains. It must
        // be set before wire138, wire135 and wire91 read it, and it stays unchanged until it is
        // rebuilt from wire55 AND NOT wire147 further down.
        state.wire147 = state.wire55 & state.wire1;
        state.wire138 = state.wire147 & state.wire63;
        state.wire138 = state.wire141 ^ state.wire138;
        state.wire138 = state.wire138 & (~ state.wire47);
        // wire135 accumulates wire147, and that sum is passed into wire70, which is then ORed with
        // wire47. wire70 is only finished much later, after wire147 has been rebuilt.
        state.wire135 = state.wire147 ^ state.wire135;
        state.wire70 = state.wire135 ^ state.wire70;
        state.wire70 = state.wire47 | state.wire70;
        state.wire135 = state.wire147 & (~ state.wire39);
        state.wire135 = state.wire150 ^ state.wire135;
        state.wire135 = state.wire63 | state.wire135;
        state.wire135 = state.wire160 ^ state.wire135;
        // wire85 takes the wire135 chain, is ORed with wire31, absorbs wire72, and the result is
        // XORed into wire58. The two steps right after derive masks from the new wire58 using
        // wire42 and wire26.
        state.wire85 = state.wire135 ^ state.wire85;
        state.wire85 = state.wire85 | state.wire31;
        state.wire85 = state.wire72 ^ state.wire85;
        state.wire58 = state.wire85 ^ state.wire58;
        state.wire85 = state.wire42 & (~ state.wire58);
        state.wire72 = state.wire26 & (~ state.wire58);
        // wire91 is read as an input to wire135 just before it is reassigned, so these two steps
        // cannot be swapped.
        state.wire135 = state.wire39 | state.wire147;
        state.wire135 = state.wire91 ^ state.wire135;
        // The AND-NOT followed by XOR with wire147 leaves wire147 AND wire39, because a ^ (a & ~b)
        // = a & b. With wire147 = 1 and wire39 = 1 the first step gives 0 and the XOR gives 1;
        // with wire39 = 0 the two steps cancel to 0.
        state.wire91 = state.wire147 & (~ state.wire39);
        state.wire91 = state.wire147 ^ state.wire91;
        state.wire150 = state.wire91 & (~ state.wire63);
        state.wire150 = state.wire89 ^ state.wire150;
        state.wire138 = state.wire150 ^ state.wire138;
        state.wire138 = state.wire138 | state.wire31;
        state.wire138 = state.wire120 ^ state.wire138;
        // wire60 is updated here and then serves as a selector for the long run that follows,
        // which builds combinations of wire6, wire14, wire38 and wire60. All of those steps assume
        // this updated wire60.
        state.wire60 = state.wire138 ^ state.wire60;
        state.wire138 = state.wire6 & state.wire60;
        state.wire120 = state.wire6 & (~ state.wire60);
        state.wire120 = state.wire120 & state.wire14;
        state.wire120 = state.wire60 ^ state.wire120;
        state.wire111 = state.wire60 ^ state.wire111;
        // wire89 and wire150 are both set to wire6 AND wire60 AND NOT wire38. wire89 keeps this
        // product, while wire150 goes on into the XOR with wire60 and into wire161.
        state.wire150 = state.wire60 & (~ state.wire38);
        state.wire89 = state.wire6 & state.wire150;
        state.wire150 = state.wire6 & state.wire150;
        state.wire150 = state.wire60 ^ state.wire150;
        state.wire161 = state.wire150 ^ state.wire161;
        // Masking with NOT wire14 and XORing wire60 again gives wire60 XOR (wire150 AND NOT
        // wire14). In a lane with wire60 = 1, wire6 = 1, wire38 = 0 and wire14 = 0, wire150 is 0
        // before the mask, and the result is 1.
        state.wire150 = state.wire150 & (~ state.wire14);
        state.wire150 = state.wire60 ^ state.wire150;
        // wire141 starts as wire38 AND NOT wire60. The copy in wire155 becomes wire141 AND NOT
        // wire6, since t ^ (wire6 & t) drops the wire6 lanes, and it is then gated by NOT wire14.
        state.wire141 = state.wire38 & (~ state.wire60);
        state.wire155 = state.wire6 & state.wire141;
        state.wire155 = state.wire141 ^ state.wire155;
        state.wire155 = state.wire155 & (~ state.wire14);
        // wire141 is narrowed to the lanes where wire14 is set and wire6 AND wire141 is not, and
        // then wire111 is XORed in. wire111 must still hold its XOR with wire60 from above,
        // because it is overwritten immediately after.
        state.wire141 = state.wire6 & state.wire141;
        state.wire141 = state.wire14 & (~ state.wire141);
        state.wire141 = state.wire111 ^ state.wire141;
        // wire111 is now wire38 | wire60. The next steps read it to build wire106, wire138 and
        // wire132 before it is replaced by wire38 AND wire60.
        state.wire111 = state.wire38 | state.wire60;
        state.wire106 = state.wire6 & (~ state.wire111);
        state.wire138 = state.wire111 ^ state.wire138;
        state.wire138 = state.wire14 & (~ state.wire138);
        // wire132 works out as wire111 XOR (wire6 AND NOT (wire111 AND NOT wire60)). With wire38 =
        // 1, wire60 = 0 and wire6 = 1, the inner term is 1, the gate gives 0, and wire132 is 1.
        state.wire132 = state.wire111 & (~ state.wire60);
        state.wire132 = state.wire6 & (~ state.wire132);
        state.wire132 = state.wire111 ^ state.wire132;
        // wire111 now holds wire38 AND wire60, so wire108 = wire60 AND NOT wire111 equals wire60
        // AND NOT wire38. wire110 and wire66 are derived from it before wire108 is reused.
        state.wire111 = state.wire38 & state.wire60;
        state.wire97 = state.wire111 ^ state.wire6;
        state.wire97 = state.wire14 | state.wire97;
        state.wire108 = state.wire60 & (~ state.wire111);
        state.wire110 = state.wire6 & (~ state.wire108);
        state.wire66 = state.wire110 & state.wire14;
        state.wire110 = state.wire14 | state.wire110;
        state.wire110 = state.wire159 ^ state.wire110;
        // wire108 is changed in place only after wire110 has read it. The result, wire111 XOR
        // (wire6 AND NOT wire108), is XORed into wire97.
        state.wire108 = state.wire6 & (~ state.wire108);
        state.wire108 = state.wire111 ^ state.wire108;
        state.wire97 = state.wire108 ^ state.wire97;
        // wire110 and wire92 both take the incoming wire159 before the next step reassigns wire159
        // to wire38 ^ wire60, so their XORs with wire159 must stay above that step.
        state.wire92 = state.wire111 ^ state.wire92;
        state.wire92 = state.wire14 & state.wire92;
        state.wire92 = state.wire159 ^ state.wire92;
        // wire159 = wire38 ^ wire60 first gives wire136 = wire111 XOR (wire6 AND NOT wire159).
        // Only after that is wire159 extended with wire6 and fed into wire66.
        state.wire159 = state.wire38 ^ state.wire60;
        state.wire136 = state.wire6 & (~ state.wire159);
        state.wire136 = state.wire111 ^ state.wire136;
        state.wire138 = state.wire136 ^ state.wire138;
        state.wire159 = state.wire159 ^ state.wire6;
        state.wire66 = state.wire159 ^ state.wire66;
        // wire157 is built from wire91, wire47, wire109, wire31 and wire145, then XORed into
        // wire10. wire109 and wire145 must still hold their earlier values here, since both are
        // reassigned shortly after.
        state.wire157 = state.wire91 ^ state.wire157;
        state.wire157 = state.wire47 | state.wire157;
        state.wire157 = state.wire109 ^ state.wire157;
        state.wire157 = state.wire157 & (~ state.wire31);
        state.wire157 = state.wire145 ^ state.wire157;
        state.wire10 = state.wire157 ^ state.wire10;
        // Because wire147 is wire55 AND wire1, wire55 AND NOT wire147 equals wire55 AND NOT wire1.
        // For example, wire55 = 1 and wire1 = 1 give 0, while wire55 = 1 and wire1 = 0 give 1. The
        // result is ORed with wire39 and XORed with wire154 before it splits into wire154 and
        // wire147.
        state.wire147 = state.wire55 & (~ state.wire147);
        state.wire147 = state.wire39 | state.wire147;
        state.wire147 = state.wire154 ^ state.wire147;
        state.wire154 = state.wire63 & (~ state.wire147);
        state.wire154 = state.wire160 ^ state.wire154;
        state.wire64 = state.wire154 ^ state.wire64;
        // wire147 is gated by NOT wire63 only after wire154 has read the ungated value. The gated
        // form then joins wire135 and wire70, which together with the new wire64 update wire8.
        state.wire147 = state.wire147 & (~ state.wire63);
        state.wire147 = state.wire135 ^ state.wire147;
        state.wire70 = state.wire147 ^ state.wire70;
        state.wire70 = state.wire70 & (~ state.wire31);
        state.wire70 = state.wire64 ^ state.wire70;
        state.wire8 = state.wire70 ^ state.wire8;
        // Several words derived from the new wire8 and wire32 are identical copies. wire64,
        // wire154 and wire157 all hold wire8 AND wire32, and wire70 and wire145 hold wire8 AND NOT
        // wire32. Each copy is later changed along its own path, so merging them would change
        // those paths.
        state.wire70 = state.wire8 & (~ state.wire32);
        state.wire64 = state.wire8 & state.wire32;
        // wire147 and wire135 both become wire64 AND NOT wire24. The same product is stored twice
        // because the two words are extended differently further down.
        state.wire147 = state.wire64 & (~ state.wire24);
        state.wire135 = state.wire64 & (~ state.wire24);
        state.wire154 = state.wire8 & state.wire32;
        // (wire8 AND NOT wire32) XOR wire32 equals wire8 | wire32. A lane with wire8 = 1 and
        // wire32 = 0 gives 1 ^ 0 = 1; one with wire8 = 0 and wire32 = 1 gives 0 ^ 1 = 1.
        state.wire160 = state.wire8 & (~ state.wire32);
        state.wire160 = state.wire32 ^ state.wire160;
        state.wire157 = state.wire8 & state.wire32;
        state.wire145 = state.wire8 & (~ state.wire32);
        // wire109 is rebuilt as wire9 AND NOT wire1 and drives two chains. One runs through
        // wire126 and wire151 into wire30; the other runs through wire67 and wire122 into wire40
        // further down.
        state.wire109 = state.wire9 & (~ state.wire1);
        state.wire126 = state.wire109 ^ state.wire126;
        state.wire126 = state.wire126 & (~ state.wire63);
        state.wire126 = state.wire121 ^ state.wire126;
        state.wire151 = state.wire126 ^ state.wire151;
        state.wire30 = state.wire151 ^ state.wire30;
        // wire30 is complete here and gates the following stretch. Many steps OR or mask a prior
        // word with wire30 and then XOR in a partner word.
        state.wire89 = state.wire30 | state.wire89;
        state.wire89 = state.wire120 ^ state.wire89;
        state.wire132 = state.wire30 | state.wire132;
        state.wire132 = state.wire108 ^ state.wire132;
        state.wire155 = state.wire30 | state.wire155;
        state.wire155 = state.wire97 ^ state.wire155;
        state.wire143 = state.wire30 ^ state.wire143;
        // wire97 = wire0 | wire30 makes wire108 equal to wire0 AND NOT wire30, because (a | b) AND
        // NOT b keeps only the bits of a that lie outside b.
        state.wire97 = state.wire0 | state.wire30;
        state.wire108 = state.wire97 & (~ state.wire30);
        state.wire120 = state.wire54 & (~ state.wire108);
        state.wire120 = state.wire0 ^ state.wire120;
        // (wire54 AND NOT wire97) XOR wire97 gives wire54 | wire97, which is wire54 | wire0 |
        // wire30. A lane with only wire54 set gives 1 ^ 0 = 1.
        state.wire151 = state.wire54 & (~ state.wire97);
        state.wire151 = state.wire97 ^ state.wire151;
        state.wire126 = state.wire54 & (~ state.wire97);
        // wire121 holds wire0 AND wire30. wire91, wire159 and wire136 each start from the same
        // wire54 AND wire121 term before they diverge.
        state.wire121 = state.wire0 & state.wire30;
        state.wire91 = state.wire54 & state.wire121;
        state.wire91 = state.wire0 ^ state.wire91;
        state.wire159 = state.wire54 & state.wire121;
        state.wire136 = state.wire54 & state.wire121;
        state.wire136 = state.wire30 ^ state.wire136;
        // wire81 = wire0 AND NOT wire30 seeds several words. wire119, wire87, wire96, wire163 and
        // wire81 itself all start from wire54 AND wire81, wire77 is its XOR with wire54, and
        // wire126 absorbs it directly.
        state.wire81 = state.wire0 & (~ state.wire30);
        state.wire126 = state.wire81 ^ state.wire126;
        state.wire119 = state.wire54 & state.wire81;
        state.wire77 = state.wire81 ^ state.wire54;
        state.wire87 = state.wire54 & state.wire81;
        state.wire87 = state.wire30 ^ state.wire87;
        state.wire96 = state.wire54 & state.wire81;
        state.wire163 = state.wire54 & state.wire81;
        state.wire163 = state.wire121 ^ state.wire163;
        state.wire81 = state.wire54 & state.wire81;
        // wire111 still holds wire38 AND wire60 from the earlier stretch. It is masked by NOT
        // wire30 and XORed with wire106 before wire106 is reassigned.
        state.wire111 = state.wire111 & (~ state.wire30);
        state.wire111 = state.wire106 ^ state.wire111;
        state.wire106 = state.wire54 & state.wire30;
        state.wire106 = state.wire121 ^ state.wire106;
        state.wire164 = state.wire30 & (~ state.wire0);
        state.wire119 = state.wire164 ^ state.wire119;
        state.wire164 = state.wire54 & state.wire164;
        state.wire138 = state.wire30 | state.wire138;
        state.wire138 = state.wire141 ^ state.wire138;
        state.wire141 = state.wire54 & state.wire30;
        state.wire141 = state.wire0 ^ state.wire141;
        // wire161, wire110 and wire150 were left partly built in the wire60 stretch. Each is
        // finished here by masking with NOT wire30 and XORing a partner word.
        state.wire161 = state.wire161 & (~ state.wire30);
        state.wire161 = state.wire92 ^ state.wire161;
        state.wire110 = state.wire110 & (~ state.wire30);
        state.wire110 = state.wire66 ^ state.wire110;
        // wire66 = wire0 ^ wire30 must be read by wire92, wire164 and wire96 before the step that
        // replaces it with wire0 XOR (wire54 AND NOT wire66).
        state.wire66 = state.wire0 ^ state.wire30;
        state.wire92 = state.wire54 & (~ state.wire66);
        state.wire164 = state.wire66 ^ state.wire164;
        state.wire96 = state.wire66 ^ state.wire96;
        state.wire66 = state.wire54 & (~ state.wire66);
        state.wire66 = state.wire0 ^ state.wire66;
        state.wire150 = state.wire150 & (~ state.wire30);
        state.wire150 = state.wire83 ^ state.wire150;
        // wire67 feeds wire122 and wire95. The sum then passes through wire33 AND NOT it and an
        // XOR with wire13 to update wire40. The words derived next from wire40 and wire24 come in
        // identical pairs that are extended separately later.
        state.wire67 = state.wire109 ^ state.wire67;
        state.wire122 = state.wire67 ^ state.wire122;
        state.wire95 = state.wire122 ^ state.wire95;
        state.wire95 = state.wire33 & (~ state.wire95);
        state.wire95 = state.wire13 ^ state.wire95;
        state.wire40 = state.wire95 ^ state.wire40;
        state.wire95 = state.wire24 & (~ state.wire40);
        state.wire13 = state.wire24 & (~ state.wire40);
        state.wire122 = state.wire40 | state.wire24;
        state.wire67 = state.wire40 | state.wire24;
        // (wire17 | wire1) XOR wire1 reduces to wire17 AND NOT wire1. Gated by wire25 and XORed
        // with wire156, it passes through wire90 to update wire12.
        state.wire109 = state.wire17 | state.wire1;
        state.wire109 = state.wire1 ^ state.wire109;
        state.wire109 = state.wire109 & state.wire25;
        state.wire109 = state.wire156 ^ state.wire109;
        state.wire90 = state.wire109 ^ state.wire90;
        state.wire90 = state.wire33 & (~ state.wire90);
        state.wire90 = state.wire148 ^ state.wire90;
        state.wire12 = state.wire90 ^ state.wire12;
        // wire104 is first cleared in the lanes where wire2 is set, then combined with wire139 and
        // passed through wire80 to wire37. The wire2 read here is the incoming value, because
        // wire2 is only updated much later from wire74.
        state.wire104 = state.wire104 & (~ state.wire2);
        state.wire104 = state.wire139 ^ state.wire104;
        state.wire80 = state.wire104 ^ state.wire80;
        state.wire80 = state.wire56 | state.wire80;
        state.wire80 = state.wire124 ^ state.wire80;
        // wire37 is written only here in this method, so every later gate on wire37 sees this new
        // value.
        state.wire37 = state.wire80 ^ state.wire37;
        // wire37 acts as a per-lane selector. Most of the next steps form wire37 AND x (or AND NOT
        // x) and XOR a partner, so in lanes where wire37 is 0 the result is just the partner. In
        // such a lane wire68 becomes wire18 before the OR with wire61.
        state.wire68 = state.wire37 & state.wire68;
        state.wire68 = state.wire18 ^ state.wire68;
        state.wire68 = state.wire68 | state.wire61;
        // wire18 is read by wire68 above and only then rebuilt from wire37 AND wire75 and wire65.
        // In the same way, wire75 is read here before its own update a few steps on.
        state.wire18 = state.wire37 & state.wire75;
        state.wire18 = state.wire65 ^ state.wire18;
        state.wire18 = state.wire130 | state.wire18;
        state.wire140 = state.wire37 & state.wire140;
        state.wire140 = state.wire94 ^ state.wire140;
        state.wire78 = state.wire37 & (~ state.wire78);
        state.wire78 = state.wire128 ^ state.wire78;
        state.wire74 = state.wire37 & state.wire74;
        state.wire74 = state.wire76 ^ state.wire74;
        state.wire74 = state.wire74 | state.wire61;
        // wire79 is read here, and both wire76 and wire79 are reassigned in the wire16 work below,
        // so this read must come first.
        state.wire76 = state.wire37 & (~ state.wire118);
        state.wire76 = state.wire79 ^ state.wire76;
        state.wire18 = state.wire76 ^ state.wire18;
        state.wire75 = state.wire37 & state.wire75;
        state.wire75 = state.wire144 ^ state.wire75;
        state.wire75 = state.wire130 | state.wire75;
        state.wire125 = state.wire37 & state.wire125;
        state.wire125 = state.wire71 ^ state.wire125;
        state.wire125 = state.wire125 & (~ state.wire61);
        state.wire84 = state.wire37 & (~ state.wire84);
        state.wire84 = state.wire69 ^ state.wire84;
        state.wire68 = state.wire84 ^ state.wire68;
        // wire16 is updated from the wire68 chain. The stretch that follows expands wire8, wire32
        // and wire16 into many masked products, mostly gated by wire24 and wire0.
        state.wire16 = state.wire68 ^ state.wire16;
        state.wire68 = state.wire32 & state.wire16;
        state.wire157 = state.wire68 ^ state.wire157;
        state.wire157 = state.wire24 | state.wire157;
        // wire84 ends as wire68 XOR (wire8 AND NOT (wire32 AND NOT wire68)). In a lane with wire32
        // = 1, wire16 = 1 and wire8 = 1, wire68 is 1, the inner mask is 0, wire8 AND NOT 0 is 1,
        // and wire84 is 0.
        state.wire84 = state.wire32 & (~ state.wire68);
        state.wire84 = state.wire8 & (~ state.wire84);
        state.wire84 = state.wire68 ^ state.wire84;
        state.wire69 = state.wire8 & state.wire68;
        state.wire71 = state.wire8 & state.wire16;
        // wire144 is built from wire71 before wire71 is ORed with wire24, so it sees wire8 AND
        // wire16 ungated.
        state.wire144 = state.wire71 & (~ state.wire24);
        state.wire144 = state.wire160 ^ state.wire144;
        state.wire71 = state.wire24 | state.wire71;
        // wire76 = (wire32 AND NOT wire16) XOR wire8 is read twice, once entering wire135 here and
        // once entering wire145 further down.
        state.wire76 = state.wire32 & (~ state.wire16);
        state.wire76 = state.wire76 ^ state.wire8;
        state.wire135 = state.wire76 ^ state.wire135;
        state.wire135 = state.wire135 & (~ state.wire0);
        state.wire79 = state.wire16 & (~ state.wire32);
        state.wire128 = state.wire8 & state.wire79;
        state.wire128 = state.wire68 ^ state.wire128;
        state.wire128 = state.wire24 | state.wire128;
        state.wire128 = state.wire84 ^ state.wire128;
        // wire154 first absorbs wire79 and then feeds two branches. One is masked by NOT wire24
        // into wire84; the other becomes wire24 AND NOT wire154. The wire84 branch must read it
        // first.
        state.wire154 = state.wire79 ^ state.wire154;
        state.wire84 = state.wire154 & (~ state.wire24);
        state.wire84 = state.wire70 ^ state.wire84;
        state.wire84 = state.wire84 & (~ state.wire0);
        state.wire84 = state.wire144 ^ state.wire84;
        state.wire154 = state.wire24 & (~ state.wire154);
        state.wire154 = state.wire70 ^ state.wire154;
        state.wire154 = state.wire0 | state.wire154;
        state.wire144 = state.wire79 & (~ state.wire0);
        state.wire79 = state.wire79 | state.wire24;
        // wire68 is reused as wire16 | wire32. wire94, that OR XORed with wire8, enters wire157,
        // and is then replaced by wire68 AND NOT wire32, which equals wire16 AND NOT wire32.
        state.wire68 = state.wire16 | state.wire32;
        state.wire94 = state.wire68 ^ state.wire8;
        state.wire157 = state.wire94 ^ state.wire157;
        state.wire94 = state.wire68 & (~ state.wire32);
        state.wire145 = state.wire94 ^ state.wire145;
        state.wire65 = state.wire145 | state.wire24;
        state.wire65 = state.wire64 ^ state.wire65;
        state.wire65 = state.wire65 & (~ state.wire0);
        state.wire145 = state.wire145 | state.wire24;
        state.wire145 = state.wire76 ^ state.wire145;
        state.wire154 = state.wire145 ^ state.wire154;
        // (wire8 AND NOT wire68) XOR wire68 equals wire8 | wire68, that is wire8 | wire16 |
        // wire32. It is then gated as wire24 AND NOT it and combined with wire160.
        state.wire145 = state.wire8 & (~ state.wire68);
        state.wire145 = state.wire68 ^ state.wire145;
        state.wire145 = state.wire24 & (~ state.wire145);
        state.wire145 = state.wire160 ^ state.wire145;
        state.wire144 = state.wire145 ^ state.wire144;
        // wire145 now takes wire16 ^ wire32. This XOR is read four times below, feeding wire160,
        // wire71, wire147 and wire69.
        state.wire145 = state.wire16 ^ state.wire32;
        state.wire160 = state.wire8 & state.wire145;
        state.wire160 = state.wire94 ^ state.wire160;
        state.wire79 = state.wire160 ^ state.wire79;
        state.wire79 = state.wire79 & (~ state.wire0);
        state.wire79 = state.wire128 ^ state.wire79;
        state.wire71 = state.wire145 ^ state.wire71;
        state.wire135 = state.wire71 ^ state.wire135;
        state.wire147 = state.wire145 ^ state.wire147;
        state.wire147 = state.wire0 | state.wire147;
        state.wire147 = state.wire157 ^ state.wire147;
        state.wire69 = state.wire145 ^ state.wire69;
        state.wire69 = state.wire24 & state.wire69;
        state.wire69 = state.wire70 ^ state.wire69;
        state.wire65 = state.wire69 ^ state.wire65;
        state.wire115 = state.wire37 & state.wire115;
        state.wire115 = state.wire131 ^ state.wire115;
        state.wire75 = state.wire115 ^ state.wire75;
        // wire118 is read here as wire37 AND NOT wire118, the same form wire76 read above, and
        // nothing writes wire118 in between, so both see the incoming value.
        state.wire118 = state.wire37 & (~ state.wire118);
        state.wire118 = state.wire133 ^ state.wire118;
        state.wire118 = state.wire118 | state.wire130;
        state.wire107 = state.wire37 & (~ state.wire107);
        state.wire107 = state.wire114 ^ state.wire107;
        state.wire107 = state.wire107 & (~ state.wire61);
        state.wire107 = state.wire78 ^ state.wire107;
        // wire22 is updated from the wire107 chain and then gates four partly built words,
        // wire111, wire89, wire132 and wire161. These in turn update wire29, wire33, wire51 and
        // wire55.
        state.wire22 = state.wire107 ^ state.wire22;
        state.wire111 = state.wire22 & (~ state.wire111);
        state.wire111 = state.wire110 ^ state.wire111;
        state.wire29 = state.wire111 ^ state.wire29;
        state.wire89 = state.wire89 & state.wire22;
        state.wire89 = state.wire150 ^ state.wire89;
        state.wire33 = state.wire89 ^ state.wire33;
        state.wire132 = state.wire22 & (~ state.wire132);
        state.wire132 = state.wire138 ^ state.wire132;
        state.wire51 = state.wire132 ^ state.wire51;
        state.wire161 = state.wire22 & (~ state.wire161);
        state.wire161 = state.wire155 ^ state.wire161;
        state.wire55 = state.wire161 ^ state.wire55;
        state.wire117 = state.wire37 & (~ state.wire117);
        state.wire117 = state.wire142 ^ state.wire117;
        state.wire118 = state.wire117 ^ state.wire118;
        // wire59 is applied to wire118 twice: here as an AND whose result, through wire75, updates
        // wire62, and further down as an OR whose result updates wire52.
        state.wire117 = state.wire59 & state.wire118;
        state.wire117 = state.wire75 ^ state.wire117;
        // wire62 is the selector for the next long stretch. Many of its steps mask a prior word by
        // NOT wire62 or OR it with wire62 and then XOR a partner, while wire38 and wire46 add
        // further gating.
        state.wire62 = state.wire117 ^ state.wire62;
        state.wire117 = state.wire163 & (~ state.wire62);
        state.wire117 = state.wire66 ^ state.wire117;
        state.wire117 = state.wire38 & (~ state.wire117);
        state.wire66 = state.wire120 & (~ state.wire62);
        state.wire66 = state.wire136 ^ state.wire66;
        state.wire97 = state.wire97 & (~ state.wire62);
        state.wire97 = state.wire91 ^ state.wire97;
        state.wire97 = state.wire38 & (~ state.wire97);
        state.wire87 = state.wire87 & (~ state.wire62);
        state.wire87 = state.wire120 ^ state.wire87;
        state.wire91 = state.wire62 & (~ state.wire119);
        state.wire91 = state.wire121 ^ state.wire91;
        state.wire151 = state.wire151 & (~ state.wire62);
        state.wire151 = state.wire30 ^ state.wire151;
        state.wire97 = state.wire151 ^ state.wire97;
        state.wire97 = state.wire46 | state.wire97;
        state.wire151 = state.wire120 & (~ state.wire62);
        state.wire151 = state.wire163 ^ state.wire151;
        state.wire151 = state.wire38 & state.wire151;
        state.wire141 = state.wire62 | state.wire141;
        state.wire141 = state.wire77 ^ state.wire141;
        state.wire151 = state.wire141 ^ state.wire151;
        state.wire97 = state.wire151 ^ state.wire97;
        state.wire11 = state.wire97 ^ state.wire11;
        state.wire65 = state.wire65 & (~ state.wire62);
        state.wire65 = state.wire154 ^ state.wire65;
        state.wire31 = state.wire65 ^ state.wire31;
        // These steps expand wire31 and wire55 into their basic combinations. wire97 and wire77
        // both equal wire31 AND NOT wire55, the first by way of (wire31 | wire55) AND NOT wire55.
        // wire141 and wire142 both equal wire55 AND NOT wire31, because removing wire55 AND wire31
        // from wire55 drops exactly the shared bits.
        state.wire65 = state.wire31 | state.wire55;
        state.wire97 = state.wire65 & (~ state.wire55);
        state.wire151 = state.wire55 & state.wire31;
        state.wire141 = state.wire55 & (~ state.wire151);
        state.wire77 = state.wire31 & (~ state.wire55);
        state.wire136 = state.wire31 ^ state.wire55;
        state.wire142 = state.wire55 & (~ state.wire31);
        state.wire96 = state.wire96 & (~ state.wire62);
        state.wire96 = state.wire108 ^ state.wire96;
        state.wire108 = state.wire62 | state.wire164;
        state.wire108 = state.wire126 ^ state.wire108;
        state.wire108 = state.wire38 & (~ state.wire108);
        state.wire108 = state.wire87 ^ state.wire108;
        state.wire84 = state.wire62 | state.wire84;
        state.wire84 = state.wire135 ^ state.wire84;
        state.wire84 = state.wire84 ^ state.wire130;
        state.wire135 = state.wire62 & (~ state.wire0);
        state.wire135 = state.wire163 ^ state.wire135;
        state.wire135 = state.wire38 & state.wire135;
        state.wire135 = state.wire91 ^ state.wire135;
        state.wire135 = state.wire46 | state.wire135;
        state.wire135 = state.wire108 ^ state.wire135;
        state.wire9 = state.wire135 ^ state.wire9;
        state.wire159 = state.wire159 & (~ state.wire62);
        state.wire159 = state.wire81 ^ state.wire159;
        state.wire159 = state.wire38 & (~ state.wire159);
        state.wire159 = state.wire66 ^ state.wire159;
        state.wire106 = state.wire62 | state.wire106;
        state.wire106 = state.wire119 ^ state.wire106;
        state.wire117 = state.wire106 ^ state.wire117;
        state.wire79 = state.wire62 & (~ state.wire79);
        state.wire79 = state.wire154 ^ state.wire79;
        state.wire27 = state.wire79 ^ state.wire27;
        state.wire79 = state.wire0 & (~ state.wire62);
        state.wire79 = state.wire143 ^ state.wire79;
        state.wire79 = state.wire38 & (~ state.wire79);
        state.wire144 = state.wire144 & (~ state.wire62);
        state.wire144 = state.wire147 ^ state.wire144;
        state.wire41 = state.wire144 ^ state.wire41;
        // wire144, wire147, wire154, wire119 and wire66 all get the same wire33 AND wire41
        // product, and wire143 gets wire33 AND NOT wire41. wire106 becomes wire33 | wire41, since
        // (a AND NOT b) XOR b equals a | b.
        state.wire144 = state.wire33 & state.wire41;
        state.wire147 = state.wire33 & state.wire41;
        state.wire143 = state.wire33 & (~ state.wire41);
        state.wire154 = state.wire33 & state.wire41;
        state.wire106 = state.wire33 & (~ state.wire41);
        state.wire106 = state.wire41 ^ state.wire106;
        state.wire119 = state.wire33 & state.wire41;
        state.wire66 = state.wire33 & state.wire41;
        state.wire120 = state.wire62 | state.wire120;
        state.wire120 = state.wire92 ^ state.wire120;
        state.wire79 = state.wire120 ^ state.wire79;
        state.wire79 = state.wire79 & (~ state.wire46);
        state.wire79 = state.wire159 ^ state.wire79;
        // wire61 is updated, and wire79 is rebuilt right after as wire61 ^ wire31. It is masked by
        // NOT wire23 later, once wire23 is ready.
        state.wire61 = state.wire79 ^ state.wire61;
        state.wire79 = state.wire61 ^ state.wire31;
        state.wire121 = state.wire62 | state.wire121;
        state.wire121 = state.wire164 ^ state.wire121;
        state.wire121 = state.wire38 & (~ state.wire121);
        state.wire121 = state.wire96 ^ state.wire121;
        state.wire121 = state.wire46 | state.wire121;
        state.wire121 = state.wire117 ^ state.wire121;
        state.wire121 = state.wire121 ^ state.wire59;
        state.wire118 = state.wire118 | state.wire59;
        state.wire118 = state.wire75 ^ state.wire118;
        state.wire52 = state.wire118 ^ state.wire52;
        // wire52, wire28, wire36 and wire44 drive the next stretch. wire118 becomes wire52 XOR
        // (wire36 AND NOT (wire28 | wire52)), which is just wire52 in any lane where wire28 or
        // wire52 is set.
        state.wire118 = state.wire28 | state.wire52;
        state.wire118 = state.wire36 & (~ state.wire118);
        state.wire118 = state.wire52 ^ state.wire118;
        // wire75 = wire52 AND NOT wire28, so wire117 = wire52 AND NOT wire75 equals wire52 AND
        // wire28.
        state.wire75 = state.wire52 & (~ state.wire28);
        state.wire117 = state.wire52 & (~ state.wire75);
        state.wire96 = state.wire44 | state.wire117;
        // wire164 = wire75 XOR (wire36 AND wire75) equals wire75 AND NOT wire36. wire159 keeps the
        // plain product wire36 AND wire75 for use further down.
        state.wire164 = state.wire36 & state.wire75;
        state.wire164 = state.wire75 ^ state.wire164;
        state.wire152 = state.wire75 ^ state.wire152;
        state.wire152 = state.wire152 & (~ state.wire44);
        state.wire152 = state.wire123 ^ state.wire152;
        // Many words finished in this stretch are first ANDed with wire6 and then either ORed with
        // wire60 or masked by NOT wire60.
        state.wire152 = state.wire6 & state.wire152;
        state.wire159 = state.wire36 & state.wire75;
        state.wire129 = state.wire75 ^ state.wire129;
        state.wire152 = state.wire129 ^ state.wire152;
        state.wire152 = state.wire152 & (~ state.wire60);
        state.wire129 = state.wire36 & (~ state.wire52);
        state.wire102 = state.wire52 ^ state.wire102;
        state.wire102 = state.wire102 & (~ state.wire44);
        state.wire102 = state.wire52 ^ state.wire102;
        state.wire102 = state.wire6 & state.wire102;
        state.wire102 = state.wire118 ^ state.wire102;
        state.wire102 = state.wire60 | state.wire102;
        state.wire118 = state.wire52 & (~ state.wire44);
        state.wire118 = state.wire164 ^ state.wire118;
        state.wire118 = state.wire6 & state.wire118;
        state.wire118 = state.wire112 ^ state.wire118;
        state.wire118 = state.wire60 | state.wire118;
        // wire112 = wire28 AND NOT wire52 is read by wire120, wire159 and wire92 before it becomes
        // wire36 AND wire112 and is extended, so those three reads must stay ahead.
        state.wire112 = state.wire28 & (~ state.wire52);
        state.wire120 = state.wire36 & (~ state.wire112);
        state.wire120 = state.wire52 ^ state.wire120;
        state.wire120 = state.wire44 | state.wire120;
        state.wire120 = state.wire159 ^ state.wire120;
        state.wire120 = state.wire6 & state.wire120;
        state.wire159 = state.wire36 & (~ state.wire112);
        state.wire159 = state.wire159 & (~ state.wire44);
        state.wire92 = state.wire112 & (~ state.wire44);
        state.wire112 = state.wire36 & state.wire112;
        state.wire112 = state.wire28 ^ state.wire112;
        state.wire112 = state.wire112 & state.wire44;
        state.wire112 = state.wire6 & (~ state.wire112);
        // wire81 = wire28 AND wire52 is read by wire135 and then extended in place with wire36,
        // wire44 and the incoming wire123. Its value at the end of this run is combined with
        // wire96 once wire96 is built.
        state.wire81 = state.wire28 & state.wire52;
        state.wire135 = state.wire36 & state.wire81;
        state.wire135 = state.wire52 ^ state.wire135;
        state.wire135 = state.wire135 & (~ state.wire44);
        state.wire135 = state.wire164 ^ state.wire135;
        state.wire135 = state.wire6 & (~ state.wire135);
        state.wire81 = state.wire81 ^ state.wire36;
        state.wire81 = state.wire81 & state.wire44;
        state.wire81 = state.wire123 ^ state.wire81;
        state.wire81 = state.wire6 & state.wire81;
        // wire123 is replaced only after wire81 has read its incoming value. The new wire28 ^
        // wire52 is read below by wire164, wire96 and wire129, and by wire117 in two different
        // forms.
        state.wire123 = state.wire28 ^ state.wire52;
        state.wire164 = state.wire36 & (~ state.wire123);
        state.wire164 = state.wire117 ^ state.wire164;
        state.wire96 = state.wire164 ^ state.wire96;
        state.wire81 = state.wire96 ^ state.wire81;
        state.wire96 = state.wire123 ^ state.wire36;
        state.wire164 = state.wire96 ^ state.wire44;
        state.wire112 = state.wire164 ^ state.wire112;
        state.wire102 = state.wire112 ^ state.wire102;
        // wire3 is updated and used at once: wire106 is cleared in the lanes where wire3 is set,
        // and wire102 is reused for wire3 AND wire33.
        state.wire3 = state.wire102 ^ state.wire3;
        state.wire106 = state.wire106 & (~ state.wire3);
        state.wire102 = state.wire3 & state.wire33;
        state.wire129 = state.wire123 ^ state.wire129;
        state.wire159 = state.wire129 ^ state.wire159;
        state.wire135 = state.wire159 ^ state.wire135;
        state.wire118 = state.wire135 ^ state.wire118;
        // wire5 is updated from the wire118 chain, and its combinations with wire51 follow.
        // wire118 = wire5 ^ wire51, wire135 = wire5 | wire51, wire159 and wire129 both equal wire5
        // AND NOT wire51, wire112 = wire5 AND wire51, and wire164 = wire51 AND NOT wire5.
        state.wire5 = state.wire118 ^ state.wire5;
        state.wire118 = state.wire5 ^ state.wire51;
        state.wire135 = state.wire5 | state.wire51;
        state.wire159 = state.wire135 & (~ state.wire51);
        state.wire129 = state.wire5 & (~ state.wire51);
        state.wire112 = state.wire51 & state.wire5;
        state.wire164 = state.wire51 & (~ state.wire112);
        state.wire117 = state.wire36 & state.wire123;
        state.wire117 = state.wire75 ^ state.wire117;
        state.wire92 = state.wire117 ^ state.wire92;
        state.wire117 = state.wire6 & state.wire92;
        state.wire117 = state.wire92 ^ state.wire117;
        state.wire117 = state.wire60 | state.wire117;
        state.wire117 = state.wire81 ^ state.wire117;
        // wire23 is updated from the wire117 chain. wire79, set earlier to wire61 ^ wire31, is
        // masked by NOT wire23 right after.
        state.wire23 = state.wire117 ^ state.wire23;
        state.wire79 = state.wire79 & (~ state.wire23);
        state.wire117 = state.wire36 & (~ state.wire123);
        state.wire117 = state.wire123 ^ state.wire117;
        state.wire117 = state.wire44 | state.wire117;
        state.wire117 = state.wire96 ^ state.wire117;
        state.wire120 = state.wire117 ^ state.wire120;
        state.wire152 = state.wire120 ^ state.wire152;
        state.wire17 = state.wire152 ^ state.wire17;
        // wire127 and wire125 combine to update wire4. The following steps expand wire4 with
        // wire26, wire42 and wire58 into many masks, which feed the chains that update wire63,
        // wire53, wire35 and wire49.
        state.wire127 = state.wire37 & (~ state.wire127);
        state.wire127 = state.wire82 ^ state.wire127;
        state.wire125 = state.wire127 ^ state.wire125;
        state.wire4 = state.wire125 ^ state.wire4;
        state.wire149 = state.wire4 | state.wire149;
        state.wire149 = state.wire153 ^ state.wire149;
        state.wire149 = state.wire12 & (~ state.wire149);
        // wire153 = wire26 AND wire4, so wire125 = wire4 AND NOT wire153 equals wire4 AND NOT
        // wire26.
        state.wire153 = state.wire26 & state.wire4;
        state.wire125 = state.wire4 & (~ state.wire153);
        state.wire127 = state.wire42 | state.wire125;
        state.wire127 = state.wire153 ^ state.wire127;
        state.wire82 = state.wire58 | state.wire127;
        state.wire152 = state.wire58 | state.wire125;
        state.wire73 = state.wire125 ^ state.wire73;
        state.wire125 = state.wire125 ^ state.wire42;
        // wire42 | wire153 is computed more than once here. The first copy, XORed with wire4,
        // feeds wire99. The second, XORed with wire153, leaves wire42 AND NOT wire153, and wire117
        // keeps a third copy of the plain OR.
        state.wire120 = state.wire42 | state.wire153;
        state.wire120 = state.wire4 ^ state.wire120;
        state.wire99 = state.wire153 ^ state.wire99;
        state.wire99 = state.wire58 | state.wire99;
        state.wire99 = state.wire120 ^ state.wire99;
        state.wire120 = state.wire42 | state.wire153;
        state.wire120 = state.wire153 ^ state.wire120;
        state.wire120 = state.wire58 | state.wire120;
        state.wire117 = state.wire42 | state.wire153;
        state.wire96 = state.wire101 & state.wire4;
        state.wire96 = state.wire158 ^ state.wire96;
        state.wire96 = state.wire12 & (~ state.wire96);
        state.wire123 = state.wire4 & (~ state.wire42);
        state.wire81 = state.wire58 | state.wire123;
        state.wire81 = state.wire125 ^ state.wire81;
        state.wire101 = state.wire101 & (~ state.wire4);
        state.wire101 = state.wire137 ^ state.wire101;
        state.wire149 = state.wire101 ^ state.wire149;
        state.wire158 = state.wire4 | state.wire158;
        state.wire158 = state.wire116 ^ state.wire158;
        state.wire116 = state.wire26 & (~ state.wire4);
        state.wire103 = state.wire4 | state.wire103;
        state.wire103 = state.wire146 ^ state.wire103;
        state.wire96 = state.wire103 ^ state.wire96;
        state.wire134 = state.wire134 & state.wire4;
        state.wire134 = state.wire137 ^ state.wire134;
        // wire137 = wire26 ^ wire4 is read by wire117, wire103 and wire101 before it is reassigned
        // from wire153 further down.
        state.wire137 = state.wire26 ^ state.wire4;
        state.wire117 = state.wire137 ^ state.wire117;
        state.wire117 = state.wire117 & (~ state.wire58);
        state.wire103 = state.wire137 & (~ state.wire42);
        state.wire101 = state.wire42 | state.wire137;
        state.wire101 = state.wire116 ^ state.wire101;
        state.wire72 = state.wire101 ^ state.wire72;
        state.wire101 = state.wire137 & (~ state.wire42);
        state.wire101 = state.wire26 ^ state.wire101;
        state.wire98 = state.wire98 & (~ state.wire4);
        state.wire98 = state.wire146 ^ state.wire98;
        state.wire98 = state.wire12 & state.wire98;
        state.wire98 = state.wire158 ^ state.wire98;
        // wire98 is read in two forms. wire158 uses wire58 AND NOT wire98 and updates wire63; then
        // wire98 itself is masked by NOT wire58, XORed with wire149 and passed into wire53.
        state.wire158 = state.wire58 & (~ state.wire98);
        state.wire158 = state.wire149 ^ state.wire158;
        state.wire63 = state.wire158 ^ state.wire63;
        state.wire98 = state.wire98 & (~ state.wire58);
        state.wire98 = state.wire149 ^ state.wire98;
        state.wire53 = state.wire98 ^ state.wire53;
        // wire98, wire149 and wire158 all start as wire53 | wire29. wire158 is then XORed with
        // wire29, leaving wire53 AND NOT wire29, and wire146 takes wire29 ^ wire53.
        state.wire98 = state.wire53 | state.wire29;
        state.wire149 = state.wire53 | state.wire29;
        state.wire158 = state.wire53 | state.wire29;
        state.wire158 = state.wire29 ^ state.wire158;
        state.wire146 = state.wire29 ^ state.wire53;
        state.wire100 = state.wire100 & (~ state.wire4);
        state.wire100 = state.wire162 ^ state.wire100;
        state.wire100 = state.wire12 & state.wire100;
        state.wire100 = state.wire134 ^ state.wire100;
        state.wire134 = state.wire58 | state.wire100;
        state.wire134 = state.wire96 ^ state.wire134;
        state.wire35 = state.wire134 ^ state.wire35;
        // wire134 = wire3 AND NOT wire35, so wire162 = wire3 AND NOT wire134 equals wire3 AND
        // wire35, the same as wire116. wire125 = wire35 AND NOT wire3, and wire92 = wire3 |
        // wire125 equals wire3 | wire35.
        state.wire134 = state.wire3 & (~ state.wire35);
        state.wire162 = state.wire3 & (~ state.wire134);
        state.wire116 = state.wire35 & state.wire3;
        state.wire125 = state.wire35 & (~ state.wire3);
        state.wire92 = state.wire3 | state.wire125;
        // wire75 and wire108 both take wire125 AND wire11. wire87 and wire126 both take wire11 AND
        // NOT wire163, where wire163 = wire35 | wire3.
        state.wire75 = state.wire125 & state.wire11;
        state.wire108 = state.wire125 & state.wire11;
        state.wire91 = state.wire35 ^ state.wire3;
        state.wire163 = state.wire35 | state.wire3;
        state.wire87 = state.wire11 & (~ state.wire163);
        state.wire126 = state.wire11 & (~ state.wire163);
        state.wire161 = state.wire163 & state.wire11;
        // wire100 is used as wire100 AND wire58 only after wire134 has read the ungated value. The
        // result updates wire49, and wire100 is then reused as scratch.
        state.wire100 = state.wire100 & state.wire58;
        state.wire100 = state.wire96 ^ state.wire100;
        state.wire49 = state.wire100 ^ state.wire49;
        state.wire100 = state.wire4 & (~ state.wire42);
        state.wire100 = state.wire137 ^ state.wire100;
        state.wire120 = state.wire100 ^ state.wire120;
        state.wire100 = state.wire4 & (~ state.wire26);
        state.wire96 = state.wire100 & (~ state.wire42);
        state.wire96 = state.wire153 ^ state.wire96;
        state.wire155 = state.wire100 & (~ state.wire42);
        state.wire155 = state.wire100 ^ state.wire155;
        state.wire117 = state.wire155 ^ state.wire117;
        state.wire100 = state.wire100 & (~ state.wire42);
        state.wire100 = state.wire137 ^ state.wire100;
        state.wire82 = state.wire100 ^ state.wire82;
        state.wire100 = state.wire4 & (~ state.wire42);
        state.wire100 = state.wire153 ^ state.wire100;
        state.wire100 = state.wire100 & (~ state.wire58);
        // wire153 becomes wire4 | wire26. wire137 = (wire153 AND NOT wire42) XOR wire153 reduces
        // to wire153 AND wire42, and wire123 = (wire42 | wire153) XOR wire153 reduces to wire42
        // AND NOT wire153. A lane with wire4 = 1 and wire42 = 1 gives wire137 = 1 and wire123 = 0.
        state.wire153 = state.wire4 | state.wire26;
        state.wire100 = state.wire153 ^ state.wire100;
        state.wire137 = state.wire153 & (~ state.wire42);
        state.wire137 = state.wire153 ^ state.wire137;
        state.wire137 = state.wire58 & state.wire137;
        state.wire137 = state.wire123 ^ state.wire137;
        state.wire123 = state.wire42 | state.wire153;
        state.wire123 = state.wire153 ^ state.wire123;
        state.wire155 = state.wire58 | state.wire123;
        state.wire155 = state.wire127 ^ state.wire155;
        state.wire152 = state.wire123 ^ state.wire152;
        state.wire127 = state.wire123 & state.wire58;
        // wire132 = wire153 AND NOT wire4 equals wire26 AND NOT wire4. It enters wire85 and
        // wire127 before it is ORed with wire58.
        state.wire132 = state.wire153 & (~ state.wire4);
        state.wire85 = state.wire132 ^ state.wire85;
        state.wire127 = state.wire132 ^ state.wire127;
        state.wire132 = state.wire58 | state.wire132;
        state.wire132 = state.wire123 ^ state.wire132;
        state.wire103 = state.wire153 ^ state.wire103;
        state.wire103 = state.wire58 | state.wire103;
        state.wire103 = state.wire73 ^ state.wire103;
        // wire2 is written only here in this method, so the wire2 gate applied near the start used
        // its incoming value. wire74 is then reused as (wire26 AND NOT wire2) XOR wire2, which
        // equals wire26 | wire2.
        state.wire93 = state.wire37 & (~ state.wire93);
        state.wire93 = state.wire88 ^ state.wire93;
        state.wire74 = state.wire93 ^ state.wire74;
        state.wire2 = state.wire74 ^ state.wire2;
        state.wire74 = state.wire26 & (~ state.wire2);
        state.wire74 = state.wire2 ^ state.wire74;
        state.wire93 = state.wire2 & (~ state.wire40);
        state.wire88 = state.wire2 ^ state.wire40;
        state.wire73 = state.wire2 & (~ state.wire24);
        state.wire153 = state.wire73 & (~ state.wire40);
        state.wire122 = state.wire73 ^ state.wire122;
        state.wire122 = state.wire32 & (~ state.wire122);
        state.wire73 = state.wire2 & (~ state.wire10);
        state.wire123 = state.wire40 | state.wire2;
        // wire138 = wire24 AND wire2 produces wire89 and wire153. wire150 = wire2 AND NOT wire138
        // equals wire2 AND NOT wire24.
        state.wire138 = state.wire24 & state.wire2;
        state.wire89 = state.wire138 & (~ state.wire40);
        state.wire153 = state.wire138 ^ state.wire153;
        state.wire153 = state.wire32 | state.wire153;
        state.wire123 = state.wire138 ^ state.wire123;
        state.wire123 = state.wire123 ^ state.wire32;
        state.wire150 = state.wire2 & (~ state.wire138);
        state.wire111 = state.wire40 | state.wire150;
        state.wire110 = state.wire111 & (~ state.wire32);
        state.wire111 = state.wire111 | state.wire32;
        state.wire93 = state.wire150 ^ state.wire93;
        state.wire107 = state.wire138 & (~ state.wire32);
        state.wire78 = state.wire2 & (~ state.wire32);
        // wire114 = wire24 AND NOT wire2 is read by wire115, wire131 and wire95 before it becomes
        // wire24 | wire2. wire115 and wire131 start as the same product and are extended
        // differently.
        state.wire114 = state.wire24 & (~ state.wire2);
        state.wire115 = state.wire114 & (~ state.wire40);
        state.wire131 = state.wire114 & (~ state.wire40);
        state.wire131 = state.wire2 ^ state.wire131;
        state.wire131 = state.wire32 & state.wire131;
        state.wire131 = state.wire150 ^ state.wire131;
        state.wire95 = state.wire114 ^ state.wire95;
        state.wire95 = state.wire95 & (~ state.wire32);
        state.wire114 = state.wire24 | state.wire2;
        state.wire115 = state.wire114 ^ state.wire115;
        state.wire78 = state.wire115 ^ state.wire78;
        state.wire115 = state.wire40 | state.wire114;
        state.wire115 = state.wire138 ^ state.wire115;
        state.wire115 = state.wire115 | state.wire32;
        state.wire115 = state.wire114 ^ state.wire115;
        // wire114 is widened twice more, first ORed with wire40 and then with wire32. wire122 and
        // wire107 must read the middle value.
        state.wire114 = state.wire40 | state.wire114;
        state.wire122 = state.wire114 ^ state.wire122;
        state.wire107 = state.wire114 ^ state.wire107;
        state.wire114 = state.wire114 | state.wire32;
        state.wire138 = state.wire2 & (~ state.wire40);
        state.wire69 = state.wire138 & (~ state.wire32);
        state.wire69 = state.wire88 ^ state.wire69;
        // wire88 = wire24 ^ wire2, and (wire40 | wire88) XOR wire2 is stored in wire145. wire88 is
        // read by wire13, wire67 and wire89 before it is XORed with wire40.
        state.wire88 = state.wire24 ^ state.wire2;
        state.wire70 = state.wire40 | state.wire88;
        state.wire70 = state.wire70 | state.wire32;
        state.wire145 = state.wire40 | state.wire88;
        state.wire145 = state.wire2 ^ state.wire145;
        state.wire70 = state.wire145 ^ state.wire70;
        state.wire13 = state.wire88 ^ state.wire13;
        state.wire114 = state.wire13 ^ state.wire114;
        state.wire13 = state.wire88 & (~ state.wire40);
        state.wire13 = state.wire32 & state.wire13;
        state.wire13 = state.wire138 ^ state.wire13;
        state.wire67 = state.wire88 ^ state.wire67;
        state.wire95 = state.wire67 ^ state.wire95;
        state.wire89 = state.wire88 ^ state.wire89;
        state.wire153 = state.wire89 ^ state.wire153;
        state.wire88 = state.wire88 ^ state.wire40;
        state.wire110 = state.wire88 ^ state.wire110;
        // wire113 is cleared in the lanes where wire37 is set, the opposite of the earlier wire37
        // gates. Its chain through wire130 and wire140 updates wire34.
        state.wire113 = state.wire113 & (~ state.wire37);
        state.wire113 = state.wire133 ^ state.wire113;
        state.wire130 = state.wire113 & (~ state.wire130);
        state.wire130 = state.wire140 ^ state.wire130;
        state.wire140 = state.wire59 & state.wire130;
        state.wire140 = state.wire18 ^ state.wire140;
        state.wire34 = state.wire140 ^ state.wire34;
        // wire34 is the next selector. wire103, wire132, wire152 and wire101 are each finished by
        // combining with wire34, and three of them are then gated as wire50 AND NOT the value.
        state.wire103 = state.wire34 | state.wire103;
        state.wire103 = state.wire85 ^ state.wire103;
        state.wire132 = state.wire132 & (~ state.wire34);
        state.wire132 = state.wire127 ^ state.wire132;
        state.wire132 = state.wire50 & (~ state.wire132);
        state.wire127 = state.wire26 & state.wire34;
        state.wire85 = state.wire127 & (~ state.wire10);
        // wire140 = wire34 | wire2, so wire133 = wire140 AND NOT wire2 is wire34 AND NOT wire2.
        // wire88, wire89 and wire133 then each take wire26 AND NOT that value.
        state.wire140 = state.wire34 | state.wire2;
        state.wire113 = state.wire140 | state.wire10;
        state.wire133 = state.wire140 & (~ state.wire2);
        state.wire88 = state.wire26 & (~ state.wire133);
        state.wire89 = state.wire26 & (~ state.wire133);
        state.wire133 = state.wire26 & (~ state.wire133);
        state.wire133 = state.wire2 ^ state.wire133;
        state.wire133 = state.wire133 & (~ state.wire10);
        state.wire67 = state.wire26 & (~ state.wire140);
        state.wire67 = state.wire10 | state.wire67;
        state.wire138 = state.wire2 & state.wire34;
        state.wire89 = state.wire138 ^ state.wire89;
        state.wire145 = state.wire89 & (~ state.wire10);
        state.wire157 = state.wire2 & (~ state.wire138);
        state.wire71 = state.wire26 & state.wire138;
        state.wire71 = state.wire138 ^ state.wire71;
        state.wire113 = state.wire71 ^ state.wire113;
        state.wire152 = state.wire152 & (~ state.wire34);
        state.wire152 = state.wire81 ^ state.wire152;
        state.wire152 = state.wire50 & (~ state.wire152);
        state.wire152 = state.wire103 ^ state.wire152;
        // wire47 is updated from the wire152 chain, and wire152 is reused at once as wire47 AND
        // wire65.
        state.wire47 = state.wire152 ^ state.wire47;
        state.wire152 = state.wire47 & state.wire65;
        state.wire101 = state.wire101 & (~ state.wire34);
        state.wire101 = state.wire137 ^ state.wire101;
        state.wire101 = state.wire50 & (~ state.wire101);
        state.wire137 = state.wire34 & (~ state.wire2);
        state.wire103 = state.wire26 & state.wire137;
        state.wire103 = state.wire138 ^ state.wire103;
        state.wire85 = state.wire103 ^ state.wire85;
        // wire86 gates several words built in this stretch: wire85, wire103, wire113, wire145,
        // wire74, wire81, wire138 and wire73. wire105 is applied to some of them afterwards.
        state.wire85 = state.wire86 & state.wire85;
        state.wire85 = state.wire113 ^ state.wire85;
        state.wire85 = state.wire85 & (~ state.wire105);
        state.wire103 = state.wire86 & state.wire103;
        state.wire113 = state.wire26 & state.wire137;
        state.wire113 = state.wire140 ^ state.wire113;
        state.wire113 = state.wire113 | state.wire10;
        state.wire113 = state.wire74 ^ state.wire113;
        state.wire113 = state.wire86 & (~ state.wire113);
        state.wire96 = state.wire34 | state.wire96;
        state.wire96 = state.wire120 ^ state.wire96;
        state.wire101 = state.wire96 ^ state.wire101;
        // wire21 is updated. wire96 and wire101 both become wire29 AND NOT (wire5 ^ wire21), and
        // wire120 = (wire21 AND NOT wire5) XOR wire5 equals wire21 | wire5.
        state.wire21 = state.wire101 ^ state.wire21;
        state.wire101 = state.wire5 ^ state.wire21;
        state.wire96 = state.wire29 & (~ state.wire101);
        state.wire101 = state.wire29 & (~ state.wire101);
        state.wire120 = state.wire21 & (~ state.wire5);
        state.wire120 = state.wire5 ^ state.wire120;
        state.wire74 = state.wire26 & (~ state.wire34);
        state.wire74 = state.wire138 ^ state.wire74;
        state.wire145 = state.wire74 ^ state.wire145;
        state.wire145 = state.wire86 & (~ state.wire145);
        state.wire74 = state.wire26 & (~ state.wire34);
        state.wire74 = state.wire2 ^ state.wire74;
        state.wire74 = state.wire74 & (~ state.wire10);
        state.wire74 = state.wire89 ^ state.wire74;
        state.wire74 = state.wire86 & state.wire74;
        state.wire89 = state.wire2 & (~ state.wire34);
        state.wire138 = state.wire26 & state.wire89;
        state.wire138 = state.wire34 ^ state.wire138;
        state.wire138 = state.wire138 | state.wire10;
        state.wire140 = state.wire89 ^ state.wire26;
        state.wire81 = state.wire10 & state.wire140;
        state.wire81 = state.wire127 ^ state.wire81;
        state.wire81 = state.wire86 & state.wire81;
        state.wire127 = state.wire140 & (~ state.wire10);
        state.wire73 = state.wire140 ^ state.wire73;
        state.wire74 = state.wire73 ^ state.wire74;
        state.wire74 = state.wire74 & (~ state.wire105);
        state.wire89 = state.wire26 & state.wire89;
        state.wire138 = state.wire89 ^ state.wire138;
        state.wire138 = state.wire86 & state.wire138;
        // wire89 now holds wire34 ^ wire2. It is read by wire73 and wire127 here and again in the
        // final steps, with no write to wire89 in between.
        state.wire89 = state.wire34 ^ state.wire2;
        state.wire73 = state.wire26 & (~ state.wire89);
        state.wire73 = state.wire137 ^ state.wire73;
        state.wire73 = state.wire10 & state.wire73;
        state.wire73 = state.wire71 ^ state.wire73;
        state.wire73 = state.wire86 & (~ state.wire73);
        state.wire127 = state.wire89 ^ state.wire127;
        state.wire81 = state.wire127 ^ state.wire81;
        state.wire81 = state.wire81 | state.wire105;
        state.wire127 = state.wire89 ^ state.wire10;
        state.wire145 = state.wire127 ^ state.wire145;
        state.wire74 = state.wire145 ^ state.wire74;
        // wire39 is written only here, so every earlier use of wire39 saw its incoming value. The
        // steps that follow combine it with wire31, wire47, wire61, wire63 and wire23, reusing
        // many scratch words.
        state.wire39 = state.wire74 ^ state.wire39;
        state.wire74 = state.wire39 | state.wire31;
        state.wire74 = state.wire74 & (~ state.wire47);
        state.wire145 = state.wire31 & (~ state.wire39);
        state.wire152 = state.wire145 ^ state.wire152;
        state.wire152 = state.wire63 & (~ state.wire152);
        state.wire145 = state.wire39 | state.wire31;
        state.wire145 = state.wire65 ^ state.wire145;
        state.wire127 = state.wire145 & state.wire47;
        state.wire145 = state.wire145 & state.wire47;
        state.wire71 = state.wire39 | state.wire31;
        state.wire71 = state.wire151 ^ state.wire71;
        state.wire137 = state.wire47 & (~ state.wire71);
        state.wire136 = state.wire39 | state.wire136;
        state.wire136 = state.wire31 ^ state.wire136;
        // (wire61 AND NOT wire39) XOR wire61 reduces to wire61 AND wire39. wire160 and wire94 then
        // mask it by NOT wire31 and NOT wire23.
        state.wire128 = state.wire61 & (~ state.wire39);
        state.wire128 = state.wire61 ^ state.wire128;
        state.wire160 = state.wire128 & (~ state.wire31);
        state.wire94 = state.wire128 & (~ state.wire23);
        state.wire68 = state.wire65 & (~ state.wire39);
        state.wire68 = state.wire97 ^ state.wire68;
        state.wire145 = state.wire68 ^ state.wire145;
        state.wire145 = state.wire63 & (~ state.wire145);
        // (wire39 | wire61) XOR wire61 leaves wire39 AND NOT wire61, and wire76 and wire68 both
        // take that value ANDed with wire31.
        state.wire68 = state.wire39 | state.wire61;
        state.wire68 = state.wire61 ^ state.wire68;
        state.wire76 = state.wire68 & state.wire31;
        state.wire68 = state.wire68 & state.wire31;
        state.wire64 = state.wire39 | state.wire141;
        state.wire80 = state.wire47 | state.wire64;
        state.wire80 = state.wire71 ^ state.wire80;
        state.wire152 = state.wire80 ^ state.wire152;
        state.wire127 = state.wire64 ^ state.wire127;
        state.wire127 = state.wire63 & (~ state.wire127);
        state.wire141 = state.wire39 | state.wire141;
        state.wire141 = state.wire65 ^ state.wire141;
        state.wire137 = state.wire141 ^ state.wire137;
        // wire64 restarts as wire31 AND NOT wire39 and ends as wire63 AND the combined value. The
        // wire56 result is then XORed into it.
        state.wire64 = state.wire31 & (~ state.wire39);
        state.wire64 = state.wire142 ^ state.wire64;
        state.wire64 = state.wire64 & (~ state.wire47);
        state.wire64 = state.wire141 ^ state.wire64;
        state.wire64 = state.wire63 & state.wire64;
        state.wire80 = state.wire77 & (~ state.wire39);
        state.wire80 = state.wire55 ^ state.wire80;
        state.wire74 = state.wire80 ^ state.wire74;
        state.wire145 = state.wire74 ^ state.wire145;
        state.wire74 = state.wire77 & (~ state.wire39);
        state.wire71 = state.wire39 | state.wire61;
        state.wire71 = state.wire31 & (~ state.wire71);
        state.wire71 = state.wire23 | state.wire71;
        state.wire124 = state.wire39 | state.wire65;
        state.wire56 = state.wire39 | state.wire97;
        state.wire56 = state.wire151 ^ state.wire56;
        state.wire56 = state.wire47 & (~ state.wire56);
        state.wire56 = state.wire124 ^ state.wire56;
        state.wire64 = state.wire56 ^ state.wire64;
        // wire65 ^ wire39 uses the wire65 value that wire124 and wire141 have already read. The
        // AND with wire47 and the XOR with wire56 then rebuild wire65.
        state.wire65 = state.wire65 ^ state.wire39;
        state.wire65 = state.wire65 & state.wire47;
        // wire56 = (wire39 | wire97) XOR wire97, which is wire39 AND NOT wire97. It replaces the
        // earlier wire56 value, which has already gone into wire64.
        state.wire56 = state.wire39 | state.wire97;
        state.wire56 = state.wire97 ^ state.wire56;
        state.wire65 = state.wire56 ^ state.wire65;
        state.wire65 = state.wire63 & state.wire65;
        state.wire124 = state.wire56 & (~ state.wire47);
        state.wire124 = state.wire141 ^ state.wire124;
        state.wire127 = state.wire124 ^ state.wire127;
        state.wire77 = state.wire77 & (~ state.wire39);
        state.wire77 = state.wire151 ^ state.wire77;
        state.wire151 = state.wire47 & (~ state.wire77);
        state.wire151 = state.wire136 ^ state.wire151;
        state.wire136 = state.wire39 | state.wire55;
        state.wire136 = state.wire47 & (~ state.wire136);
        state.wire136 = state.wire80 ^ state.wire136;
        state.wire65 = state.wire136 ^ state.wire65;
        state.wire136 = state.wire39 | state.wire61;
        state.wire80 = state.wire47 & (~ state.wire39);
        state.wire80 = state.wire74 ^ state.wire80;
        state.wire80 = state.wire63 & (~ state.wire80);
        state.wire80 = state.wire151 ^ state.wire80;
        // wire151 becomes wire61 ^ wire39 and is read by wire160 and wire142. wire160 is then ORed
        // with wire23, so it is 1 in every lane where wire23 is 1.
        state.wire151 = state.wire61 ^ state.wire39;
        state.wire160 = state.wire151 ^ state.wire160;
        state.wire160 = state.wire23 | state.wire160;
        state.wire97 = state.wire97 ^ state.wire39;
        state.wire97 = state.wire97 & state.wire47;
        state.wire97 = state.wire56 ^ state.wire97;
        state.wire97 = state.wire63 & (~ state.wire97);
        state.wire97 = state.wire137 ^ state.wire97;
        state.wire137 = state.wire142 ^ state.wire39;
        state.wire137 = state.wire47 & (~ state.wire137);
        state.wire137 = state.wire77 ^ state.wire137;
        state.wire137 = state.wire63 & state.wire137;
        state.wire142 = state.wire142 & (~ state.wire39);
        state.wire142 = state.wire31 ^ state.wire142;
        state.wire142 = state.wire47 & (~ state.wire142);
        state.wire137 = state.wire142 ^ state.wire137;
        state.wire142 = state.wire61 & (~ state.wire39);
        state.wire142 = state.wire31 | state.wire142;
        state.wire142 = state.wire151 ^ state.wire142;
        state.wire142 = state.wire23 | state.wire142;
        
        // The last stretch returns to the words built from wire2, wire26, wire34 and wire10. It
        // finishes wire113 and, through wire67 and wire138, the wire81 word that updates wire43.
        state.wire88 = state.wire89 ^ state.wire88;
        state.wire67 = state.wire88 ^ state.wire67;
        state.wire113 = state.wire67 ^ state.wire113;
        state.wire67 = state.wire10 & state.wire89;
        state.wire67 = state.wire140 ^ state.wire67;
        state.wire138 = state.wire67 ^ state.wire138;
        state.wire81 = state.wire138 ^ state.wire81;
        // wire43 is written only here and is the selector for the remaining steps. It is combined
        // with wire5, wire51, wire112, wire118, wire121, wire129, wire135, wire159 and wire164,
        // with wire35 and wire27 gating the results.
        state.wire43 = state.wire81 ^ state.wire43;
        // wire81 and wire138 both start as wire135 AND NOT wire43. wire138 also absorbs wire159
        // before wire67 reads it.
        state.wire81 = state.wire135 & (~ state.wire43);
        state.wire138 = state.wire135 & (~ state.wire43);
        state.wire138 = state.wire159 ^ state.wire138;
        state.wire67 = state.wire121 & state.wire138;
        state.wire140 = state.wire112 & (~ state.wire43);
        state.wire140 = state.wire121 & state.wire140;
        state.wire88 = state.wire129 & (~ state.wire43);
        state.wire88 = state.wire164 ^ state.wire88;
        state.wire88 = state.wire35 & (~ state.wire88);
        state.wire77 = state.wire43 | state.wire5;
        state.wire77 = state.wire51 ^ state.wire77;
        state.wire77 = state.wire121 & state.wire77;
        state.wire56 = state.wire5 & (~ state.wire43);
        state.wire56 = state.wire51 ^ state.wire56;
        state.wire74 = state.wire5 & (~ state.wire43);
        state.wire74 = state.wire135 ^ state.wire74;
        state.wire74 = state.wire121 & state.wire74;
        state.wire124 = state.wire5 & (~ state.wire43);
        state.wire124 = state.wire159 ^ state.wire124;
        state.wire74 = state.wire124 ^ state.wire74;
        state.wire74 = state.wire35 & (~ state.wire74);
        state.wire124 = state.wire43 | state.wire112;
        state.wire141 = state.wire121 & (~ state.wire124);
        state.wire104 = state.wire129 ^ state.wire43;
        state.wire140 = state.wire104 ^ state.wire140;
        state.wire104 = state.wire135 & (~ state.wire43);
        state.wire104 = state.wire5 ^ state.wire104;
        state.wire104 = state.wire104 | state.wire121;
        state.wire104 = state.wire56 ^ state.wire104;
        state.wire139 = state.wire118 ^ state.wire43;
        state.wire139 = state.wire121 & state.wire139;
        state.wire139 = state.wire81 ^ state.wire139;
        state.wire139 = state.wire35 & (~ state.wire139);
        state.wire139 = state.wire104 ^ state.wire139;
        state.wire104 = state.wire43 | state.wire118;
        state.wire104 = state.wire121 & state.wire104;
        state.wire104 = state.wire138 ^ state.wire104;
        state.wire88 = state.wire104 ^ state.wire88;
        state.wire104 = state.wire5 & (~ state.wire43);
        state.wire104 = state.wire118 ^ state.wire104;
        state.wire104 = state.wire121 & (~ state.wire104);
        state.wire129 = state.wire129 & (~ state.wire43);
        state.wire129 = state.wire135 ^ state.wire129;
        state.wire135 = state.wire43 | state.wire5;
        state.wire135 = state.wire112 ^ state.wire135;
        state.wire135 = state.wire135 | state.wire121;
        state.wire135 = state.wire124 ^ state.wire135;
        state.wire135 = state.wire35 & state.wire135;
        state.wire135 = state.wire140 ^ state.wire135;
        // wire27 AND NOT wire135 is 0 in every lane where wire27 is 0. wire27 gates in the same
        // way the words that update wire46, wire6 and wire20.
        state.wire135 = state.wire27 & (~ state.wire135);
        state.wire159 = state.wire43 | state.wire159;
        state.wire159 = state.wire112 ^ state.wire159;
        state.wire67 = state.wire159 ^ state.wire67;
        state.wire159 = state.wire164 ^ state.wire43;
        state.wire140 = state.wire121 & state.wire159;
        state.wire140 = state.wire56 ^ state.wire140;
        state.wire56 = state.wire159 ^ state.wire121;
        state.wire74 = state.wire56 ^ state.wire74;
        state.wire135 = state.wire74 ^ state.wire135;
        state.wire135 = state.wire135 ^ state.wire86;
        state.wire159 = state.wire121 & (~ state.wire159);
        state.wire159 = state.wire129 ^ state.wire159;
        state.wire159 = state.wire35 & state.wire159;
        state.wire159 = state.wire164 ^ state.wire159;
        state.wire159 = state.wire27 & (~ state.wire159);
        // (wire5 AND NOT wire43) XOR wire5 equals wire5 AND wire43. A lane with wire5 = 1 and
        // wire43 = 1 gives 0 ^ 1 = 1; one with wire43 = 0 gives 1 ^ 1 = 0.
        state.wire164 = state.wire5 & (~ state.wire43);
        state.wire164 = state.wire5 ^ state.wire164;
        state.wire104 = state.wire164 ^ state.wire104;
        state.wire104 = state.wire35 & (~ state.wire104);
        state.wire104 = state.wire67 ^ state.wire104;
        state.wire159 = state.wire104 ^ state.wire159;
        state.wire46 = state.wire159 ^ state.wire46;
        state.wire159 = state.wire43 | state.wire51;
        state.wire159 = state.wire112 ^ state.wire159;
        state.wire77 = state.wire159 ^ state.wire77;
        state.wire77 = state.wire35 & (~ state.wire77);
        state.wire77 = state.wire140 ^ state.wire77;
        state.wire77 = state.wire77 & state.wire27;
        state.wire77 = state.wire139 ^ state.wire77;
        // wire6 is written only here, after its last read as a gate, so all the wire6 gating
        // earlier in the method uses its incoming value.
        state.wire6 = state.wire77 ^ state.wire6;
        state.wire77 = state.wire43 | state.wire5;
        state.wire141 = state.wire77 ^ state.wire141;
        state.wire118 = state.wire118 & (~ state.wire43);
        state.wire118 = state.wire35 & state.wire118;
        state.wire118 = state.wire141 ^ state.wire118;
        state.wire118 = state.wire27 & state.wire118;
        state.wire118 = state.wire88 ^ state.wire118;
        state.wire20 = state.wire118 ^ state.wire20;
        // wire89 still holds wire34 ^ wire2 here. wire26 AND that, XORed with wire157, starts the
        // chain that updates wire45.
        state.wire89 = state.wire26 & state.wire89;
        state.wire89 = state.wire157 ^ state.wire89;
        state.wire103 = state.wire89 ^ state.wire103;
        state.wire103 = state.wire105 | state.wire103;
        state.wire103 = state.wire113 ^ state.wire103;
        state.wire45 = state.wire103 ^ state.wire45;
        // The closing steps leave combinations of wire45, wire53 and wire29 in the shared state.
        // wire113 = (wire53 | wire45 | wire29) XOR wire29, which is (wire53 | wire45) AND NOT
        // wire29. wire89 = wire53 AND NOT wire45 by way of (a | b) XOR b, and wire157 = wire45 AND
        // NOT wire53.
        state.wire103 = state.wire45 | state.wire29;
        state.wire113 = state.wire53 | state.wire103;
        state.wire113 = state.wire29 ^ state.wire113;
        state.wire89 = state.wire53 | state.wire45;
        state.wire89 = state.wire45 ^ state.wire89;
        state.wire157 = state.wire45 & (~ state.wire53);
    }

}
