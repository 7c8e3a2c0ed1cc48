/*
 * Evaluates one fixed, branch-free network of bitwise AND, OR, XOR and AND-NOT steps over the
 * numbered slice fields of a PermutationState, so each bit position of every field is computed on
 * its own, like many copies of one boolean circuit running side by side. The state object is
 * handed in once through the constructor, and transform reads and rewrites its fields in place;
 * the byte arrays it receives play no part. Fields serve as inputs, scratch registers and results
 * at once: a field is often read, overwritten with an intermediate and then read again in that new
 * meaning, so what a field holds depends on where in the sequence it is read. Much of the work
 * runs as stretches in which one field is updated by XOR with a computed term and then used,
 * together with a few others, to derive many masks.
 */
package unnamed;

final class StatePermutation2 implements BlockTransform {
    /**
     * The only object transform touches. The reference is kept rather than copied, so every write
     * lands in that object, and only the constructor assigns this field.
     */
    private PermutationState state;

    /**
     * The state reference is stored as given. Writes made by transform are seen by every other
     * holder of the same object.
     */
    StatePermutation2(PermutationState state) {
        // No null check is made, so a null state is accepted here and transform then throws
        // NullPointerException at its first field access. The steps read and write the same fields
        // without locking, so a result is only defined if nothing else writes these fields while
        // transform runs.
        this.state = state;
    }

    // Runs one stage of the bitsliced boolean circuit over the shared state; the byte arrays are not touched.
    @Override
    public final void transform(byte[] in, byte[] out) {
        // slice58 must be updated before it feeds slice114 in the next step. The two XORs leave
        // slice114 equal to the entry values slice151 ^ slice58 ^ slice114, and the OR with
        // slice11 then forces a 1 wherever slice11 is set. With entry bits 1, 1, 0 and slice11 =
        // 0, the XOR gives 0 and the OR keeps 0.
        state.slice58 = state.slice151 ^ state.slice58;
        state.slice114 = state.slice58 ^ state.slice114;
        state.slice114 = state.slice11 | state.slice114;
        // slice139 becomes slice35 | slice139, is XORed with slice71 and is then folded into
        // slice76 and from there into slice46, so the change ripples down a chain. Every later
        // read of slice46 sees this chained value, not its entry value.
        state.slice139 = state.slice35 | state.slice139;
        state.slice139 = state.slice71 ^ state.slice139;
        state.slice76 = state.slice139 ^ state.slice76;
        state.slice46 = state.slice76 ^ state.slice46;
        // From here slice76 is scratch: it no longer holds the chained value just folded into
        // slice46 but slice0 & slice46. Many fields change meaning this way, so moving a step past
        // an overwrite of one of its operands changes the result.
        state.slice76 = state.slice0 & state.slice46;
        state.slice139 = state.slice76 ^ state.slice54;
        // slice71 becomes slice46 ^ slice0 and slice58 then adds slice54, a three-input XOR. Per
        // bit, 1 ^ 1 ^ 1 = 1 and 1 ^ 1 ^ 0 = 0.
        state.slice71 = state.slice46 ^ state.slice0;
        state.slice58 = state.slice71 ^ state.slice54;
        // An expression a & ~b keeps the bits of a where b is clear. With slice71 = 1, slice30 = 0
        // and slice58 = 1 the AND gives 1 and the XOR gives 1 ^ 1 = 0; with slice30 = 1 the AND is
        // 0 and slice58 passes through unchanged.
        state.slice151 = state.slice71 & ~state.slice30;
        state.slice151 = state.slice58 ^ state.slice151;
        // With the next step this gives slice30 & ~(slice54 & slice71): bits where slice30 is 1
        // stay 1 unless slice54 and slice71 are both 1 there. For slice30 = 1, slice54 = 1,
        // slice71 = 1 the result is 0.
        state.slice65 = state.slice54 & state.slice71;
        state.slice65 = state.slice30 & ~state.slice65;
        // slice66 and then slice127 are updated by XOR with the running term. slice66 is read once
        // in this form and overwritten two steps on, while slice127 keeps its new value until it
        // is masked by slice38 much further down.
        state.slice59 = state.slice46 | state.slice0;
        state.slice66 = state.slice59 ^ state.slice66;
        state.slice127 = state.slice66 ^ state.slice127;
        state.slice99 = state.slice46 ^ state.slice99;
        state.slice66 = state.slice30 & ~state.slice99;
        state.slice59 = state.slice0 & ~state.slice46;
        // slice155 is read in this updated form for slice129 and again near the end of this first
        // stretch, for slice163 and slice126; its own field is rewritten right after those reads,
        // so they must stay before that rewrite.
        state.slice155 = state.slice59 ^ state.slice155;
        state.slice129 = state.slice155 & state.slice30;
        state.slice129 = state.slice58 ^ state.slice129;
        // slice59 was just set to slice0 & ~slice46, so slice0 & ~slice59 reduces to slice0 &
        // slice46. Where slice0 = 1 and slice46 = 0, slice59 = 1 and slice92 = 0; where both are
        // 1, slice59 = 0 and slice92 = 1.
        state.slice92 = state.slice0 & ~state.slice59;
        state.slice126 = state.slice54 & ~state.slice92;
        state.slice126 = state.slice76 ^ state.slice126;
        // The entry value of slice106 is used once, combined with slice92 and folded into
        // slice100, before slice106 is overwritten two steps on; the fold must stay first.
        state.slice106 = state.slice92 ^ state.slice106;
        state.slice100 = state.slice106 ^ state.slice100;
        // The first two steps give (slice54 & ~slice59) ^ slice59, which equals slice54 | slice59
        // bit by bit: where slice59 = 1 the AND is 0 and the XOR yields 1; where slice59 = 0 the
        // value is slice54. That is then masked by slice30 and XORed with slice58.
        state.slice106 = state.slice54 & ~state.slice59;
        state.slice106 = state.slice59 ^ state.slice106;
        state.slice106 = state.slice106 & state.slice30;
        state.slice106 = state.slice58 ^ state.slice106;
        state.slice76 = state.slice54 & state.slice59;
        state.slice66 = state.slice76 ^ state.slice66;
        // slice76 is reused twice in a row: first as slice54 & slice59 to update slice66, then
        // rebuilt from slice54 & ~slice59. The update of slice66 has to sit between the two.
        state.slice76 = state.slice54 & ~state.slice59;
        state.slice76 = state.slice46 ^ state.slice76;
        state.slice76 = state.slice30 & ~state.slice76;
        state.slice76 = state.slice126 ^ state.slice76;
        state.slice126 = state.slice46 & ~state.slice0;
        // (slice46 & ~slice0) | slice0 is the same as slice46 | slice0: any bit with slice0 set
        // becomes 1, the others take slice46.
        state.slice80 = state.slice126 | state.slice0;
        state.slice80 = state.slice54 & state.slice80;
        state.slice80 = state.slice71 ^ state.slice80;
        state.slice80 = state.slice30 & state.slice80;
        // slice139 still holds slice76 ^ slice54 as set near the top, with slice76 then equal to
        // slice0 & slice46. This is its last read in that meaning, since the next step overwrites
        // it.
        state.slice80 = state.slice139 ^ state.slice80;
        state.slice139 = state.slice54 & state.slice126;
        state.slice139 = state.slice46 ^ state.slice139;
        state.slice65 = state.slice139 ^ state.slice65;
        state.slice71 = state.slice30 & ~state.slice139;
        state.slice71 = state.slice58 ^ state.slice71;
        state.slice58 = state.slice54 & state.slice126;
        state.slice58 = state.slice58 & state.slice30;
        // slice163 is read masked by ~slice30 for slice86 before it is ORed with slice30 itself.
        // After that OR, bits where slice30 = 1 are 1 before the XOR with slice155, so there the
        // result is the inverse of slice155.
        state.slice163 = state.slice126 ^ state.slice163;
        state.slice86 = state.slice163 & ~state.slice30;
        state.slice86 = state.slice99 ^ state.slice86;
        state.slice163 = state.slice30 | state.slice163;
        state.slice163 = state.slice155 ^ state.slice163;
        state.slice99 = state.slice54 & state.slice126;
        state.slice99 = state.slice59 ^ state.slice99;
        state.slice99 = state.slice30 | state.slice99;
        state.slice99 = state.slice139 ^ state.slice99;
        state.slice139 = state.slice54 & ~state.slice126;
        state.slice139 = state.slice126 ^ state.slice139;
        state.slice139 = state.slice30 & state.slice139;
        state.slice139 = state.slice46 ^ state.slice139;
        // slice126 is overwritten only after its last use in this stretch; every read of it since
        // it was set to slice46 & ~slice0, including the repeated products slice54 & slice126,
        // sees that value.
        state.slice126 = state.slice54 & state.slice126;
        state.slice126 = state.slice0 ^ state.slice126;
        state.slice126 = state.slice30 | state.slice126;
        state.slice126 = state.slice155 ^ state.slice126;
        state.slice155 = state.slice54 & state.slice46;
        state.slice155 = state.slice92 ^ state.slice155;
        state.slice58 = state.slice155 ^ state.slice58;
        // From here slice155 holds slice19 & slice35 and starts a new stretch that reads slice27,
        // slice57, slice93, slice107, slice112, slice3 and slice150. The product feeds two chains,
        // one ending in slice133 and one ending in slice160 and then slice38.
        state.slice155 = state.slice19 & state.slice35;
        state.slice164 = state.slice155 ^ state.slice164;
        state.slice164 = state.slice57 & state.slice164;
        state.slice164 = state.slice93 ^ state.slice164;
        state.slice133 = state.slice164 ^ state.slice133;
        state.slice164 = state.slice155 & ~state.slice27;
        state.slice164 = state.slice107 ^ state.slice164;
        state.slice164 = state.slice57 & ~state.slice164;
        state.slice164 = state.slice112 ^ state.slice164;
        // The OR with slice3 sets the chain to 1 wherever slice3 is 1, and the XOR with slice150
        // then gives the inverse of slice150 in those bits; slice3 = 1 and slice150 = 1 give 0.
        state.slice164 = state.slice3 | state.slice164;
        state.slice164 = state.slice150 ^ state.slice164;
        state.slice160 = state.slice164 ^ state.slice160;
        // Many of the following steps, up to the update of slice51, read slice38 as a mask through
        // & slice38, & ~slice38 or | slice38, and they rely on it holding slice160 ^ slice38 as
        // set here.
        state.slice38 = state.slice160 ^ state.slice38;
        // slice38 & ~slice100 uses the previous slice100 only in inverted form: the term is 1 only
        // where slice38 is 1 and slice100 is 0. It is then XORed with slice99 and masked by
        // slice62.
        state.slice100 = state.slice38 & ~state.slice100;
        state.slice100 = state.slice99 ^ state.slice100;
        state.slice100 = state.slice100 & state.slice62;
        state.slice66 = state.slice38 & ~state.slice66;
        state.slice66 = state.slice65 ^ state.slice66;
        // slice65 and slice99 both read the entry value of slice1 before slice1 is overwritten.
        // Each ends with an OR with slice14, which makes the term 1 wherever slice14 is 1.
        state.slice65 = state.slice1 | state.slice38;
        state.slice65 = state.slice118 ^ state.slice65;
        state.slice65 = state.slice14 | state.slice65;
        state.slice99 = state.slice38 & state.slice60;
        state.slice99 = state.slice1 ^ state.slice99;
        state.slice99 = state.slice14 | state.slice99;
        // slice1 now holds (slice145 & ~slice38) ^ slice77. It is combined into slice99, and the
        // result is then cleared wherever slice6 is set.
        state.slice1 = state.slice145 & ~state.slice38;
        state.slice1 = state.slice77 ^ state.slice1;
        state.slice99 = state.slice1 ^ state.slice99;
        state.slice99 = state.slice99 & ~state.slice6;
        // slice102 ORs its entry value with slice38, XORs slice48, then ORs slice14, so any bit
        // with slice14 set ends as 1. With slice14 = 0, slice102 = 0, slice38 = 1 and slice48 = 1
        // the steps give 1, then 0, then 0.
        state.slice102 = state.slice102 | state.slice38;
        state.slice102 = state.slice48 ^ state.slice102;
        state.slice102 = state.slice14 | state.slice102;
        // The slice76 chain built above is kept only where slice38 is 1 and is then XORed with
        // slice163, the value derived from slice30 and slice155.
        state.slice76 = state.slice38 & state.slice76;
        state.slice76 = state.slice163 ^ state.slice76;
        state.slice94 = state.slice94 & ~state.slice38;
        state.slice94 = state.slice77 ^ state.slice94;
        state.slice74 = state.slice94 ^ state.slice74;
        // This slice116 term stays parked while other steps run. It is picked up again after
        // slice132 is built the same way, except for the slice14 mask, and the two are combined
        // before the result is folded into slice29.
        state.slice116 = state.slice116 & ~state.slice38;
        state.slice116 = state.slice30 ^ state.slice116;
        state.slice116 = state.slice116 & ~state.slice14;
        state.slice67 = state.slice67 & ~state.slice38;
        state.slice67 = state.slice14 | state.slice67;
        state.slice127 = state.slice38 & ~state.slice127;
        state.slice127 = state.slice58 ^ state.slice127;
        state.slice127 = state.slice62 & ~state.slice127;
        state.slice127 = state.slice66 ^ state.slice127;
        // slice61 takes the XOR of its entry value with the chain built in slice127. The new
        // slice61 is read soon after, together with the new slice29, to form a set of derived
        // masks.
        state.slice61 = state.slice127 ^ state.slice61;
        state.slice81 = state.slice81 ^ state.slice38;
        state.slice144 = state.slice81 ^ state.slice144;
        state.slice139 = state.slice38 & ~state.slice139;
        state.slice139 = state.slice71 ^ state.slice139;
        state.slice100 = state.slice139 ^ state.slice100;
        // slice100 here combines the masked slice38 term with the rebuilt slice139, and the result
        // updates slice9. slice9 is read later both as an OR term and as a clearing mask in the
        // stretches driven by slice89 and slice115.
        state.slice9 = state.slice100 ^ state.slice9;
        state.slice119 = state.slice119 & ~state.slice38;
        state.slice119 = state.slice118 ^ state.slice119;
        state.slice65 = state.slice119 ^ state.slice65;
        state.slice65 = state.slice65 & ~state.slice6;
        state.slice65 = state.slice144 ^ state.slice65;
        state.slice96 = state.slice65 ^ state.slice96;
        state.slice65 = state.slice134 | state.slice96;
        state.slice129 = state.slice38 & state.slice129;
        state.slice129 = state.slice106 ^ state.slice129;
        state.slice129 = state.slice62 & ~state.slice129;
        state.slice68 = state.slice38 & state.slice68;
        state.slice68 = state.slice14 | state.slice68;
        state.slice86 = state.slice38 & ~state.slice86;
        state.slice86 = state.slice80 ^ state.slice86;
        state.slice86 = state.slice62 & state.slice86;
        state.slice86 = state.slice76 ^ state.slice86;
        // slice86 is rebuilt from slice38, slice80, slice62 and slice76 and folded into slice121.
        // The updated slice121 is a main operand of the late stretch driven by slice5.
        state.slice121 = state.slice86 ^ state.slice121;
        state.slice126 = state.slice38 & ~state.slice126;
        state.slice126 = state.slice151 ^ state.slice126;
        state.slice129 = state.slice126 ^ state.slice129;
        state.slice129 = state.slice129 ^ state.slice11;
        state.slice132 = state.slice132 & ~state.slice38;
        state.slice132 = state.slice30 ^ state.slice132;
        // The two parked terms meet here: the slice132 term is XORed into slice116, an OR with
        // slice6 makes the result 1 wherever slice6 is 1, and slice74 is XORed in before the
        // update of slice29.
        state.slice116 = state.slice132 ^ state.slice116;
        state.slice116 = state.slice6 | state.slice116;
        state.slice116 = state.slice74 ^ state.slice116;
        state.slice29 = state.slice116 ^ state.slice29;
        state.slice116 = state.slice61 | state.slice29;
        // The OR followed by XOR with slice29 leaves slice61 & ~slice29: where slice29 = 1 the OR
        // gives 1 and the XOR clears it; where slice29 = 0 the value is slice61. The next three
        // steps store the mirror value slice29 & ~slice61 in three fields, and each copy is
        // changed differently before it is read.
        state.slice74 = state.slice61 | state.slice29;
        state.slice74 = state.slice29 ^ state.slice74;
        state.slice132 = state.slice29 & ~state.slice61;
        state.slice126 = state.slice29 & ~state.slice61;
        state.slice151 = state.slice29 & ~state.slice61;
        state.slice78 = state.slice78 | state.slice38;
        state.slice78 = state.slice145 ^ state.slice78;
        state.slice102 = state.slice78 ^ state.slice102;
        state.slice56 = state.slice56 | state.slice38;
        state.slice68 = state.slice56 ^ state.slice68;
        // The OR with slice6 makes slice68 1 wherever slice6 is 1 before the XOR with slice102,
        // which carries the slice78 term, and the result updates slice55.
        state.slice68 = state.slice6 | state.slice68;
        state.slice68 = state.slice102 ^ state.slice68;
        state.slice55 = state.slice68 ^ state.slice55;
        // slice68 is reused at once after the update of slice55, now as slice55 & ~slice39. It
        // stays unchanged until the slice31 stretch XORs slice90 into it.
        state.slice68 = state.slice55 & ~state.slice39;
        state.slice110 = state.slice110 | state.slice38;
        state.slice110 = state.slice48 ^ state.slice110;
        state.slice67 = state.slice110 ^ state.slice67;
        state.slice99 = state.slice67 ^ state.slice99;
        // slice51 takes a chain mixing slice110, slice67 and slice99. Right after, slice99 is
        // rebuilt as slice121 & ~slice51 and parked until the slice5 stretch combines it further.
        state.slice51 = state.slice99 ^ state.slice51;
        state.slice99 = state.slice121 & ~state.slice51;
        // slice155 still holds slice19 & slice35, so slice155 & ~slice27 is the same value the
        // slice164 chain used. It is masked by slice57 here, then rebuilt in slice155 itself and
        // XORed with slice97.
        state.slice67 = state.slice155 & ~state.slice27;
        state.slice67 = state.slice57 & state.slice67;
        state.slice155 = state.slice155 & ~state.slice27;
        state.slice155 = state.slice97 ^ state.slice155;
        state.slice67 = state.slice155 ^ state.slice67;
        state.slice67 = state.slice3 | state.slice67;
        state.slice67 = state.slice162 ^ state.slice67;
        state.slice114 = state.slice67 ^ state.slice114;
        // Together with slice2, slice149, slice135, slice32, slice16 and slice40, the new slice24
        // drives a long run of derived masks that includes the updates of slice19, slice89,
        // slice37 and slice15.
        state.slice24 = state.slice114 ^ state.slice24;
        state.slice114 = state.slice135 | state.slice24;
        state.slice67 = state.slice2 | state.slice24;
        // slice162 and slice97 both receive slice67 & ~slice149 here. They are kept apart because
        // each is changed by a different XOR before it is read.
        state.slice162 = state.slice67 & ~state.slice149;
        state.slice155 = state.slice135 | state.slice67;
        state.slice97 = state.slice67 & ~state.slice149;
        // slice67 is slice2 | slice24, so slice67 & ~slice2 reduces to slice24 & ~slice2: with
        // slice2 = 1 the result is 0, with slice2 = 0 it is slice24.
        state.slice110 = state.slice67 & ~state.slice2;
        state.slice48 = state.slice149 | state.slice67;
        state.slice102 = state.slice24 ^ state.slice2;
        // With slice102 = slice24 ^ slice2, slice56 becomes (slice149 | slice102) ^ slice24. For
        // slice149 = 0, slice24 = 1 and slice2 = 0 this is (0 | 1) ^ 1 = 0.
        state.slice56 = state.slice149 | state.slice102;
        state.slice56 = state.slice24 ^ state.slice56;
        state.slice78 = state.slice102 & ~state.slice135;
        state.slice113 = state.slice102 ^ state.slice113;
        state.slice113 = state.slice113 & ~state.slice135;
        state.slice113 = state.slice56 ^ state.slice113;
        // (slice149 | slice102) ^ slice102 reduces to slice149 & ~slice102: where slice102 = 1 the
        // OR gives 1 and the XOR clears it.
        state.slice56 = state.slice149 | state.slice102;
        state.slice56 = state.slice102 ^ state.slice56;
        state.slice155 = state.slice56 ^ state.slice155;
        state.slice155 = state.slice32 | state.slice155;
        state.slice155 = state.slice113 ^ state.slice155;
        state.slice155 = state.slice155 & ~state.slice40;
        state.slice113 = state.slice102 ^ state.slice149;
        state.slice56 = state.slice16 & state.slice24;
        state.slice145 = state.slice24 ^ state.slice32;
        // slice145 was just set to slice24 ^ slice32, so slice86 becomes the three-input XOR
        // slice24 ^ slice32 ^ slice16.
        state.slice86 = state.slice145 ^ state.slice16;
        state.slice76 = state.slice32 | state.slice24;
        state.slice80 = state.slice16 & ~state.slice76;
        state.slice154 = state.slice80 ^ state.slice154;
        state.slice154 = state.slice8 & ~state.slice154;
        // slice76 still holds slice32 | slice24, so slice76 receives the same value slice80 got
        // three steps earlier. That copy in slice80 has already gone into slice154 and is
        // overwritten next.
        state.slice76 = state.slice16 & ~state.slice76;
        state.slice80 = state.slice24 & ~state.slice2;
        state.slice106 = state.slice80 & ~state.slice149;
        state.slice106 = state.slice110 ^ state.slice106;
        state.slice106 = state.slice135 | state.slice106;
        state.slice97 = state.slice80 ^ state.slice97;
        state.slice97 = state.slice97 & ~state.slice135;
        state.slice144 = state.slice80 & ~state.slice149;
        state.slice144 = state.slice24 ^ state.slice144;
        state.slice106 = state.slice144 ^ state.slice106;
        // slice80 & ~slice149 is computed three times in this run, into slice106, slice144 and
        // slice80 itself, and each result is then combined with a different term.
        state.slice80 = state.slice80 & ~state.slice149;
        state.slice80 = state.slice102 ^ state.slice80;
        state.slice101 = state.slice80 ^ state.slice101;
        state.slice101 = state.slice101 & ~state.slice32;
        state.slice101 = state.slice106 ^ state.slice101;
        // The final OR sets slice101 to 1 wherever slice40 is 1.
        state.slice101 = state.slice101 | state.slice40;
        state.slice106 = state.slice24 & state.slice2;
        // slice106 is slice24 & slice2, so slice2 & ~slice106 reduces to slice2 & ~slice24: with
        // slice2 = 1 and slice24 = 1 it gives 0.
        state.slice80 = state.slice2 & ~state.slice106;
        state.slice102 = state.slice149 | state.slice80;
        state.slice102 = state.slice110 ^ state.slice102;
        state.slice102 = state.slice102 & ~state.slice135;
        state.slice110 = state.slice149 | state.slice80;
        state.slice114 = state.slice110 ^ state.slice114;
        state.slice114 = state.slice114 & ~state.slice32;
        state.slice110 = state.slice135 | state.slice110;
        state.slice110 = state.slice113 ^ state.slice110;
        state.slice48 = state.slice80 ^ state.slice48;
        state.slice78 = state.slice48 ^ state.slice78;
        state.slice78 = state.slice78 & ~state.slice32;
        state.slice48 = state.slice48 & ~state.slice135;
        state.slice48 = state.slice24 ^ state.slice48;
        state.slice78 = state.slice48 ^ state.slice78;
        state.slice78 = state.slice40 | state.slice78;
        // (a & ~b) ^ a equals a & b. With slice106 = 1 and slice149 = 1 the AND is 0 and the XOR
        // gives 1; with slice149 = 0 it gives 1 ^ 1 = 0.
        state.slice48 = state.slice106 & ~state.slice149;
        state.slice48 = state.slice106 ^ state.slice48;
        state.slice48 = state.slice48 & ~state.slice135;
        state.slice162 = state.slice106 ^ state.slice162;
        state.slice162 = state.slice162 ^ state.slice135;
        state.slice80 = state.slice149 | state.slice106;
        state.slice80 = state.slice67 ^ state.slice80;
        state.slice97 = state.slice80 ^ state.slice97;
        state.slice106 = state.slice106 & ~state.slice149;
        state.slice106 = state.slice24 ^ state.slice106;
        state.slice48 = state.slice106 ^ state.slice48;
        state.slice48 = state.slice48 & ~state.slice32;
        state.slice48 = state.slice162 ^ state.slice48;
        state.slice78 = state.slice48 ^ state.slice78;
        // slice19 is read again later as a mask for slice75 and slice57, and those reads see the
        // value set here.
        state.slice19 = state.slice78 ^ state.slice19;
        // slice78 is reused as slice2 & ~slice24, a value slice80 held earlier in this run. It
        // feeds slice104 here and, masked by ~slice135, the slice15 chain further on.
        state.slice78 = state.slice2 & ~state.slice24;
        state.slice104 = state.slice78 ^ state.slice104;
        state.slice125 = state.slice104 ^ state.slice125;
        state.slice125 = state.slice32 | state.slice125;
        state.slice125 = state.slice97 ^ state.slice125;
        state.slice101 = state.slice125 ^ state.slice101;
        state.slice89 = state.slice101 ^ state.slice89;
        // Several fields get slice89 | slice96 or slice96 & ~slice89 over the next steps. Each
        // copy is later altered by its own step before it is read, which is why they are not
        // shared.
        state.slice101 = state.slice89 | state.slice96;
        state.slice125 = state.slice96 & ~state.slice89;
        state.slice97 = state.slice89 | state.slice96;
        state.slice48 = state.slice134 & state.slice97;
        state.slice48 = state.slice125 ^ state.slice48;
        state.slice48 = state.slice9 | state.slice48;
        state.slice97 = state.slice97 & ~state.slice9;
        state.slice162 = state.slice96 & ~state.slice89;
        state.slice106 = state.slice89 | state.slice96;
        state.slice80 = state.slice89 | state.slice96;
        state.slice67 = state.slice89 | state.slice96;
        // (slice89 | slice96) ^ slice96 reduces to slice89 & ~slice96.
        state.slice67 = state.slice96 ^ state.slice67;
        state.slice102 = state.slice104 ^ state.slice102;
        state.slice102 = state.slice102 ^ state.slice32;
        state.slice155 = state.slice102 ^ state.slice155;
        // slice37 takes a term built from slice104, slice102, slice32 and the slice155 chain. The
        // following steps derive masks from the new slice37 together with slice29 and slice61.
        state.slice37 = state.slice155 ^ state.slice37;
        // slice155 becomes slice37 ^ slice29, and slice104 a few steps on becomes that value XORed
        // with slice61, a three-input XOR.
        state.slice155 = state.slice37 ^ state.slice29;
        state.slice126 = state.slice155 ^ state.slice126;
        state.slice102 = state.slice155 & ~state.slice61;
        state.slice102 = state.slice37 ^ state.slice102;
        state.slice104 = state.slice155 ^ state.slice61;
        state.slice113 = state.slice37 & state.slice29;
        state.slice116 = state.slice113 ^ state.slice116;
        state.slice113 = state.slice29 & ~state.slice37;
        // slice113 now holds slice29 & ~slice37, so slice29 & ~slice113 reduces to slice29 &
        // slice37. With slice29 = 1 and slice37 = 1, slice113 = 0 and the result is 1.
        state.slice144 = state.slice29 & ~state.slice113;
        state.slice119 = state.slice113 & ~state.slice61;
        state.slice119 = state.slice29 ^ state.slice119;
        state.slice118 = state.slice113 ^ state.slice61;
        state.slice100 = state.slice113 & ~state.slice61;
        state.slice100 = state.slice37 ^ state.slice100;
        state.slice139 = state.slice37 & ~state.slice29;
        state.slice132 = state.slice139 ^ state.slice132;
        state.slice71 = state.slice61 | state.slice139;
        // slice71 held slice61 | slice139 with slice139 = slice37 & ~slice29, so the XOR leaves
        // slice61 & ~slice139.
        state.slice71 = state.slice139 ^ state.slice71;
        state.slice81 = state.slice61 | state.slice139;
        state.slice127 = state.slice139 & ~state.slice61;
        // Since slice139 held slice37 & ~slice29, ORing it with slice29 gives slice29 | slice37.
        // slice66 and slice139 then both hold (slice29 | slice37) & ~slice61 before each is XORed
        // with a different term.
        state.slice139 = state.slice29 | state.slice139;
        state.slice66 = state.slice139 & ~state.slice61;
        state.slice139 = state.slice139 & ~state.slice61;
        state.slice139 = state.slice144 ^ state.slice139;
        // slice58 holds slice29 | slice37 from here. It updates slice66 and slice94, and the same
        // value is later ORed with slice7.
        state.slice58 = state.slice29 | state.slice37;
        state.slice66 = state.slice58 ^ state.slice66;
        state.slice94 = state.slice61 | state.slice58;
        state.slice94 = state.slice155 ^ state.slice94;
        state.slice78 = state.slice78 & ~state.slice135;
        state.slice114 = state.slice78 ^ state.slice114;
        state.slice114 = state.slice40 | state.slice114;
        state.slice78 = state.slice32 | state.slice78;
        state.slice78 = state.slice110 ^ state.slice78;
        state.slice114 = state.slice78 ^ state.slice114;
        // slice15 takes the chain built from slice78, slice114, slice40, slice32 and slice110.
        // slice15 is read later as a mask in the slice7 stretch.
        state.slice15 = state.slice114 ^ state.slice15;
        state.slice114 = state.slice24 & state.slice32;
        state.slice56 = state.slice114 ^ state.slice56;
        state.slice114 = state.slice16 & state.slice114;
        state.slice78 = state.slice32 & ~state.slice24;
        state.slice110 = state.slice78 | state.slice0;
        state.slice110 = state.slice56 ^ state.slice110;
        state.slice110 = state.slice8 & ~state.slice110;
        // slice78 is slice32 & ~slice24, so slice32 & ~slice78 reduces to slice32 & slice24.
        state.slice56 = state.slice32 & ~state.slice78;
        state.slice77 = state.slice56 & ~state.slice0;
        state.slice163 = state.slice16 & ~state.slice56;
        state.slice163 = state.slice24 ^ state.slice163;
        state.slice56 = state.slice0 | state.slice56;
        state.slice56 = state.slice24 ^ state.slice56;
        state.slice56 = state.slice8 & ~state.slice56;
        state.slice1 = state.slice16 & state.slice78;
        state.slice103 = state.slice78 ^ state.slice103;
        state.slice103 = state.slice103 | state.slice0;
        state.slice103 = state.slice163 ^ state.slice103;
        state.slice163 = state.slice16 & state.slice78;
        state.slice114 = state.slice78 ^ state.slice114;
        state.slice160 = state.slice24 & ~state.slice32;
        state.slice164 = state.slice16 & state.slice160;
        state.slice164 = state.slice78 ^ state.slice164;
        state.slice78 = state.slice164 | state.slice0;
        state.slice78 = state.slice69 ^ state.slice78;
        state.slice164 = state.slice164 | state.slice0;
        state.slice164 = state.slice114 ^ state.slice164;
        state.slice110 = state.slice164 ^ state.slice110;
        state.slice110 = state.slice110 & ~state.slice62;
        state.slice163 = state.slice160 ^ state.slice163;
        state.slice76 = state.slice160 ^ state.slice76;
        state.slice164 = state.slice0 | state.slice76;
        state.slice164 = state.slice86 ^ state.slice164;
        state.slice56 = state.slice164 ^ state.slice56;
        state.slice77 = state.slice76 ^ state.slice77;
        state.slice77 = state.slice8 & ~state.slice77;
        state.slice77 = state.slice103 ^ state.slice77;
        state.slice76 = state.slice8 & state.slice76;
        state.slice76 = state.slice73 ^ state.slice76;
        state.slice76 = state.slice62 | state.slice76;
        state.slice76 = state.slice77 ^ state.slice76;
        state.slice41 = state.slice76 ^ state.slice41;
        // slice160 held slice24 & ~slice32, so ORing it with slice32 gives slice32 | slice24. That
        // value is read by slice76 here and by slice78 further on.
        state.slice160 = state.slice32 | state.slice160;
        state.slice76 = state.slice160 & ~state.slice0;
        state.slice76 = state.slice163 ^ state.slice76;
        state.slice76 = state.slice8 & ~state.slice76;
        state.slice76 = state.slice78 ^ state.slice76;
        state.slice76 = state.slice62 & ~state.slice76;
        state.slice76 = state.slice56 ^ state.slice76;
        // From the new slice31 a run of masks follows, built from slice55, slice31, slice39 and
        // slice61 alone. slice77, slice73, slice92, slice83 and slice156 each start as slice55 &
        // ~slice31 at some point in it, and each is altered differently before use.
        state.slice31 = state.slice76 ^ state.slice31;
        state.slice76 = state.slice55 & state.slice31;
        state.slice78 = state.slice31 ^ state.slice39;
        state.slice76 = state.slice78 ^ state.slice76;
        state.slice163 = state.slice55 & ~state.slice78;
        state.slice163 = state.slice31 ^ state.slice163;
        state.slice77 = state.slice55 & ~state.slice31;
        state.slice73 = state.slice55 & ~state.slice31;
        state.slice103 = state.slice31 & ~state.slice61;
        // slice103 is slice31 & ~slice61, so slice31 & ~slice103 reduces to slice31 & slice61, the
        // same value slice114 gets in the next step.
        state.slice164 = state.slice31 & ~state.slice103;
        state.slice114 = state.slice61 & state.slice31;
        state.slice69 = state.slice31 & ~state.slice39;
        state.slice150 = state.slice55 & state.slice69;
        state.slice112 = state.slice55 & state.slice69;
        // slice69 is slice31 & ~slice39, so slice69 | slice39 reduces to slice31 | slice39.
        // slice93 and then slice107 mask it with slice55.
        state.slice107 = state.slice69 | state.slice39;
        state.slice93 = state.slice55 & state.slice107;
        state.slice93 = state.slice69 ^ state.slice93;
        state.slice107 = state.slice55 & state.slice107;
        state.slice92 = state.slice39 & state.slice31;
        state.slice150 = state.slice92 ^ state.slice150;
        state.slice59 = state.slice55 & state.slice92;
        state.slice73 = state.slice92 ^ state.slice73;
        state.slice92 = state.slice55 & ~state.slice31;
        state.slice92 = state.slice78 ^ state.slice92;
        // slice72 is slice61 & ~slice31, so slice31 | slice72 gives slice31 | slice61. slice28
        // keeps this value for the slice7 stretch.
        state.slice72 = state.slice61 & ~state.slice31;
        state.slice28 = state.slice31 | state.slice72;
        state.slice146 = state.slice39 & ~state.slice31;
        state.slice82 = state.slice55 & state.slice146;
        state.slice82 = state.slice78 ^ state.slice82;
        state.slice117 = state.slice55 & state.slice146;
        // slice146 is slice39 & ~slice31, so slice39 & ~slice146 reduces to slice39 & slice31,
        // which is then XORed into slice68.
        state.slice90 = state.slice39 & ~state.slice146;
        state.slice68 = state.slice90 ^ state.slice68;
        state.slice148 = state.slice55 & ~state.slice90;
        state.slice148 = state.slice39 ^ state.slice148;
        state.slice59 = state.slice90 ^ state.slice59;
        state.slice146 = state.slice55 & state.slice146;
        state.slice146 = state.slice39 ^ state.slice146;
        state.slice109 = state.slice61 ^ state.slice31;
        state.slice156 = state.slice55 & ~state.slice31;
        state.slice156 = state.slice31 ^ state.slice156;
        state.slice83 = state.slice31 | state.slice39;
        state.slice77 = state.slice83 ^ state.slice77;
        state.slice165 = state.slice55 & ~state.slice83;
        state.slice165 = state.slice78 ^ state.slice165;
        state.slice117 = state.slice83 ^ state.slice117;
        state.slice112 = state.slice83 ^ state.slice112;
        state.slice83 = state.slice55 & ~state.slice31;
        state.slice83 = state.slice39 ^ state.slice83;
        // slice78 here is slice16 & slice160 & slice0 XORed with slice86, where slice160 still
        // holds slice32 | slice24. The result passes through slice138 and slice110 into slice84.
        state.slice78 = state.slice16 & state.slice160;
        state.slice78 = state.slice0 & state.slice78;
        state.slice78 = state.slice86 ^ state.slice78;
        state.slice138 = state.slice78 ^ state.slice138;
        state.slice110 = state.slice138 ^ state.slice110;
        state.slice84 = state.slice110 ^ state.slice84;
        state.slice160 = state.slice16 & state.slice160;
        state.slice160 = state.slice145 ^ state.slice160;
        state.slice160 = state.slice160 | state.slice0;
        state.slice160 = state.slice1 ^ state.slice160;
        state.slice154 = state.slice160 ^ state.slice154;
        state.slice154 = state.slice62 | state.slice154;
        state.slice154 = state.slice56 ^ state.slice154;
        // This XOR reads slice27 at its entry value; slice27 is first rewritten only later, in the
        // steps that build slice130.
        state.slice154 = state.slice154 ^ state.slice27;
        // slice85, slice35, slice136, slice43 and slice75 are read at their entry values in this
        // chain. It ends in slice20, which then drives a run of masks with slice4, slice36 and
        // slice12.
        state.slice85 = state.slice85 & ~state.slice35;
        state.slice85 = state.slice136 ^ state.slice85;
        state.slice85 = state.slice43 & ~state.slice85;
        state.slice85 = state.slice75 ^ state.slice85;
        state.slice20 = state.slice85 ^ state.slice20;
        state.slice85 = state.slice20 & state.slice4;
        // slice85 is slice20 & slice4, so slice4 & ~slice85 reduces to slice4 & ~slice20: with
        // slice4 = 1 it gives 1 only where slice20 = 0.
        state.slice75 = state.slice4 & ~state.slice85;
        // (slice36 & slice85) ^ slice85 leaves slice85 & ~slice36.
        state.slice43 = state.slice36 & state.slice85;
        state.slice43 = state.slice85 ^ state.slice43;
        // (slice36 & ~slice85) ^ slice85 equals slice36 | slice85: where slice85 = 1 the AND is 0
        // and the XOR gives 1. The result is then masked by slice12.
        state.slice136 = state.slice36 & ~state.slice85;
        state.slice136 = state.slice85 ^ state.slice136;
        state.slice136 = state.slice12 & state.slice136;
        state.slice56 = state.slice36 & ~state.slice85;
        state.slice56 = state.slice75 ^ state.slice56;
        state.slice56 = state.slice12 & ~state.slice56;
        state.slice75 = state.slice36 & ~state.slice85;
        state.slice160 = state.slice36 & state.slice85;
        // slice85 is overwritten only after every read of slice20 & slice4 in this run. It now
        // holds slice36 & ~slice85, the value slice75 got two steps before.
        state.slice85 = state.slice36 & ~state.slice85;
        state.slice1 = state.slice20 ^ state.slice4;
        state.slice145 = state.slice12 & ~state.slice1;
        state.slice145 = state.slice43 ^ state.slice145;
        state.slice145 = state.slice122 | state.slice145;
        state.slice160 = state.slice1 ^ state.slice160;
        state.slice136 = state.slice160 ^ state.slice136;
        state.slice160 = state.slice12 & ~state.slice1;
        state.slice43 = state.slice36 & state.slice1;
        state.slice43 = state.slice4 ^ state.slice43;
        state.slice56 = state.slice43 ^ state.slice56;
        state.slice43 = state.slice36 & state.slice1;
        state.slice43 = state.slice20 ^ state.slice43;
        state.slice110 = state.slice12 & ~state.slice43;
        state.slice110 = state.slice20 ^ state.slice110;
        state.slice110 = state.slice110 & ~state.slice122;
        state.slice138 = state.slice12 & ~state.slice43;
        state.slice138 = state.slice75 ^ state.slice138;
        state.slice138 = state.slice122 | state.slice138;
        state.slice138 = state.slice136 ^ state.slice138;
        // slice136 is reused as slice20 | slice4. It is masked by slice36 for slice75 and slice43
        // here, and later XORed with slice85.
        state.slice136 = state.slice20 | state.slice4;
        state.slice75 = state.slice36 & state.slice136;
        state.slice75 = state.slice4 ^ state.slice75;
        state.slice75 = state.slice12 | state.slice75;
        state.slice75 = state.slice43 ^ state.slice75;
        state.slice145 = state.slice75 ^ state.slice145;
        // slice75 must read slice145 before the next step ORs slice124 into it; swapping the two
        // would make slice75 equal to slice124.
        state.slice75 = state.slice124 & state.slice145;
        state.slice145 = state.slice145 | state.slice124;
        state.slice43 = state.slice36 & ~state.slice136;
        state.slice43 = state.slice1 ^ state.slice43;
        state.slice160 = state.slice43 ^ state.slice160;
        state.slice160 = state.slice160 & ~state.slice122;
        state.slice160 = state.slice56 ^ state.slice160;
        // slice56 is slice160 & ~slice124 here, while the later slice160 step uses the mirror,
        // slice124 & ~slice160. Both are XORed with slice138, the first into slice63 and the
        // second into slice53.
        state.slice56 = state.slice160 & ~state.slice124;
        state.slice56 = state.slice138 ^ state.slice56;
        state.slice63 = state.slice56 ^ state.slice63;
        state.slice56 = state.slice63 & ~state.slice92;
        state.slice56 = state.slice163 ^ state.slice56;
        // The OR with slice89 makes slice56 1 wherever slice89 is 1. slice56 then stays parked
        // until slice76 is XORed into it and, later, it is masked by slice47.
        state.slice56 = state.slice89 | state.slice56;
        state.slice90 = state.slice63 & ~state.slice90;
        state.slice90 = state.slice107 ^ state.slice90;
        state.slice93 = state.slice93 | state.slice63;
        state.slice93 = state.slice148 ^ state.slice93;
        state.slice107 = state.slice63 & state.slice112;
        state.slice107 = state.slice68 ^ state.slice107;
        state.slice83 = state.slice63 & state.slice83;
        state.slice83 = state.slice165 ^ state.slice83;
        state.slice83 = state.slice89 | state.slice83;
        state.slice163 = state.slice39 & ~state.slice63;
        state.slice163 = state.slice150 ^ state.slice163;
        state.slice43 = state.slice63 & ~state.slice112;
        state.slice43 = state.slice92 ^ state.slice43;
        // Several chains in this run end with & ~slice89 or slice89 | ..., so slice89 clears or
        // sets the term bit by bit. With slice89 = 1, slice43 reduces here to the slice107 value
        // of the preceding step.
        state.slice43 = state.slice43 & ~state.slice89;
        state.slice43 = state.slice107 ^ state.slice43;
        state.slice107 = state.slice63 & state.slice150;
        state.slice107 = state.slice150 ^ state.slice107;
        state.slice107 = state.slice89 | state.slice107;
        state.slice107 = state.slice90 ^ state.slice107;
        state.slice117 = state.slice63 & ~state.slice117;
        state.slice117 = state.slice31 ^ state.slice117;
        state.slice117 = state.slice117 & ~state.slice89;
        state.slice117 = state.slice93 ^ state.slice117;
        state.slice73 = state.slice63 & state.slice73;
        state.slice73 = state.slice148 ^ state.slice73;
        state.slice73 = state.slice73 & ~state.slice89;
        // slice77 is read here in its earlier meaning before slice77 is rebuilt from slice63 and
        // slice156 a few steps on; the order of these steps must stay.
        state.slice148 = state.slice77 | state.slice63;
        state.slice148 = state.slice112 ^ state.slice148;
        state.slice148 = state.slice148 & ~state.slice89;
        state.slice148 = state.slice163 ^ state.slice148;
        state.slice77 = state.slice63 & ~state.slice77;
        state.slice77 = state.slice156 ^ state.slice77;
        state.slice73 = state.slice77 ^ state.slice73;
        state.slice76 = state.slice63 & ~state.slice76;
        state.slice76 = state.slice69 ^ state.slice76;
        state.slice56 = state.slice76 ^ state.slice56;
        state.slice156 = state.slice63 & state.slice156;
        state.slice156 = state.slice165 ^ state.slice156;
        state.slice83 = state.slice156 ^ state.slice83;
        state.slice146 = state.slice146 & ~state.slice63;
        state.slice146 = state.slice68 ^ state.slice146;
        state.slice146 = state.slice89 | state.slice146;
        state.slice59 = state.slice63 & ~state.slice59;
        state.slice59 = state.slice82 ^ state.slice59;
        state.slice146 = state.slice59 ^ state.slice146;
        // slice124 & ~slice160 is 1 only where slice124 = 1 and slice160 = 0; XORed with slice138
        // it updates slice53.
        state.slice160 = state.slice124 & ~state.slice160;
        state.slice160 = state.slice138 ^ state.slice160;
        state.slice53 = state.slice160 ^ state.slice53;
        // slice85 becomes (slice20 | slice4) ^ (slice36 & ~(slice20 & slice4)) and is folded into
        // slice91, which is read back in its updated form by slice110 before slice91 is rewritten.
        state.slice85 = state.slice136 ^ state.slice85;
        state.slice91 = state.slice85 ^ state.slice91;
        state.slice110 = state.slice91 ^ state.slice110;
        state.slice145 = state.slice110 ^ state.slice145;
        state.slice49 = state.slice145 ^ state.slice49;
        state.slice75 = state.slice110 ^ state.slice75;
        state.slice75 = state.slice75 ^ state.slice35;
        // (slice19 & slice75) ^ slice75 leaves slice75 & ~slice19; slice145 and slice91 then take
        // the products slice19 & slice75 and slice19 & ~slice75.
        state.slice110 = state.slice19 & state.slice75;
        state.slice110 = state.slice75 ^ state.slice110;
        state.slice145 = state.slice19 & state.slice75;
        state.slice91 = state.slice19 & ~state.slice75;
        // (slice27 | slice35) ^ slice35 reduces to slice27 & ~slice35, both still at entry values.
        // The chain then reads slice159 and slice11, each at its entry value, and ends in slice42.
        state.slice27 = state.slice27 | state.slice35;
        state.slice27 = state.slice35 ^ state.slice27;
        state.slice130 = state.slice27 ^ state.slice130;
        state.slice130 = state.slice130 & ~state.slice3;
        state.slice130 = state.slice159 ^ state.slice130;
        state.slice130 = state.slice130 & ~state.slice11;
        state.slice130 = state.slice133 ^ state.slice130;
        state.slice42 = state.slice130 ^ state.slice42;
        state.slice17 = state.slice17 & ~state.slice42;
        state.slice17 = state.slice124 & ~state.slice17;
        // slice130 is overwritten after its previous value was folded into slice42. From here it
        // is scratch for terms masked by slice42, rebuilt twice before being folded into slice57.
        state.slice130 = state.slice42 & state.slice123;
        state.slice130 = state.slice79 ^ state.slice130;
        state.slice17 = state.slice130 ^ state.slice17;
        state.slice137 = state.slice42 & state.slice137;
        state.slice137 = state.slice111 ^ state.slice137;
        state.slice137 = state.slice124 & state.slice137;
        state.slice130 = state.slice42 & ~state.slice25;
        state.slice130 = state.slice64 ^ state.slice130;
        state.slice130 = state.slice124 & ~state.slice130;
        // slice64 was read at its entry value two steps earlier, so that read must stay before
        // this overwrite or slice130 would change.
        state.slice64 = state.slice42 & ~state.slice50;
        state.slice64 = state.slice128 ^ state.slice64;
        state.slice95 = state.slice42 & ~state.slice95;
        state.slice95 = state.slice142 ^ state.slice95;
        state.slice141 = state.slice42 & ~state.slice141;
        state.slice141 = state.slice147 ^ state.slice141;
        state.slice141 = state.slice124 & ~state.slice141;
        // slice123 was read at its entry value at the start of this run; only now does it become
        // (slice123 | slice42) ^ slice50.
        state.slice123 = state.slice123 | state.slice42;
        state.slice123 = state.slice50 ^ state.slice123;
        state.slice130 = state.slice123 ^ state.slice130;
        state.slice130 = state.slice130 & ~state.slice34;
        state.slice130 = state.slice17 ^ state.slice130;
        state.slice57 = state.slice130 ^ state.slice57;
        state.slice130 = state.slice19 & state.slice57;
        state.slice17 = state.slice57 & ~state.slice75;
        state.slice123 = state.slice17 ^ state.slice19;
        state.slice17 = state.slice19 & state.slice17;
        state.slice147 = state.slice75 & ~state.slice57;
        state.slice91 = state.slice147 ^ state.slice91;
        state.slice142 = state.slice19 & state.slice147;
        state.slice142 = state.slice147 ^ state.slice142;
        state.slice145 = state.slice57 ^ state.slice145;
        // slice79 is slice57 | slice75, so slice79 & ~slice75 reduces to slice57 & ~slice75, and
        // (slice19 & ~slice79) ^ slice79 two steps on gives slice19 | slice79.
        state.slice79 = state.slice57 | state.slice75;
        state.slice133 = state.slice79 & ~state.slice75;
        state.slice159 = state.slice19 & ~state.slice133;
        state.slice35 = state.slice19 & ~state.slice79;
        state.slice35 = state.slice79 ^ state.slice35;
        state.slice85 = state.slice57 & state.slice75;
        state.slice136 = state.slice19 & ~state.slice85;
        state.slice160 = state.slice19 & state.slice85;
        state.slice160 = state.slice85 ^ state.slice160;
        // slice85 is slice57 & slice75, so slice75 & ~slice85 reduces to slice75 & ~slice57, the
        // same value slice147 holds.
        state.slice138 = state.slice75 & ~state.slice85;
        state.slice136 = state.slice138 ^ state.slice136;
        state.slice59 = state.slice19 & ~state.slice138;
        state.slice59 = state.slice147 ^ state.slice59;
        state.slice82 = state.slice19 & ~state.slice138;
        state.slice82 = state.slice79 ^ state.slice82;
        state.slice138 = state.slice19 & ~state.slice138;
        state.slice138 = state.slice154 & ~state.slice138;
        state.slice68 = state.slice19 & state.slice85;
        state.slice68 = state.slice79 ^ state.slice68;
        state.slice156 = state.slice57 ^ state.slice75;
        state.slice165 = state.slice19 & state.slice57;
        state.slice165 = state.slice147 ^ state.slice165;
        // slice25 was read at its entry value earlier in this run; it is updated only now, with
        // slice42 and the entry value of slice143.
        state.slice25 = state.slice25 | state.slice42;
        state.slice25 = state.slice143 ^ state.slice25;
        state.slice141 = state.slice25 ^ state.slice141;
        state.slice70 = state.slice70 & ~state.slice42;
        state.slice70 = state.slice124 & ~state.slice70;
        state.slice70 = state.slice95 ^ state.slice70;
        state.slice87 = state.slice42 | state.slice87;
        state.slice87 = state.slice128 ^ state.slice87;
        state.slice137 = state.slice87 ^ state.slice137;
        state.slice137 = state.slice137 & ~state.slice34;
        state.slice137 = state.slice141 ^ state.slice137;
        // The new slice7 drives the following run together with slice53, slice45, slice15,
        // slice61, slice28 and slice31, ending in updates to slice2, slice16, slice22 and slice4.
        state.slice7 = state.slice137 ^ state.slice7;
        state.slice137 = state.slice61 & ~state.slice7;
        state.slice137 = state.slice114 ^ state.slice137;
        state.slice137 = state.slice137 & ~state.slice15;
        state.slice141 = state.slice28 & ~state.slice7;
        state.slice141 = state.slice15 | state.slice141;
        // slice58 still holds slice29 | slice37, so this OR gives slice29 | slice37 | slice7
        // before the XOR with slice74 and the mask by slice53.
        state.slice58 = state.slice58 | state.slice7;
        state.slice58 = state.slice74 ^ state.slice58;
        state.slice58 = state.slice53 & state.slice58;
        state.slice100 = state.slice100 & ~state.slice7;
        state.slice100 = state.slice81 ^ state.slice100;
        // (slice7 & ~slice28) ^ slice28 equals slice7 | slice28, and the OR with slice15 that
        // follows widens it further.
        state.slice81 = state.slice7 & ~state.slice28;
        state.slice81 = state.slice28 ^ state.slice81;
        state.slice81 = state.slice15 | state.slice81;
        state.slice127 = state.slice127 & ~state.slice7;
        state.slice127 = state.slice37 ^ state.slice127;
        state.slice127 = state.slice127 & state.slice53;
        state.slice116 = state.slice116 | state.slice7;
        state.slice116 = state.slice37 ^ state.slice116;
        state.slice116 = state.slice53 & ~state.slice116;
        state.slice116 = state.slice100 ^ state.slice116;
        state.slice116 = state.slice45 & state.slice116;
        // slice118 is read here and once more in its earlier meaning as slice113 ^ slice61 before
        // it is itself rebuilt from slice7 and slice113 below.
        state.slice100 = state.slice118 & ~state.slice7;
        state.slice100 = state.slice100 & state.slice53;
        state.slice144 = state.slice7 | state.slice144;
        state.slice144 = state.slice139 ^ state.slice144;
        state.slice139 = state.slice7 & ~state.slice31;
        state.slice139 = state.slice15 | state.slice139;
        state.slice102 = state.slice7 & state.slice102;
        state.slice102 = state.slice37 ^ state.slice102;
        state.slice102 = state.slice53 & ~state.slice102;
        state.slice74 = state.slice118 & ~state.slice7;
        state.slice74 = state.slice66 ^ state.slice74;
        state.slice74 = state.slice53 & ~state.slice74;
        state.slice74 = state.slice144 ^ state.slice74;
        state.slice151 = state.slice7 & state.slice151;
        state.slice151 = state.slice151 & state.slice53;
        state.slice144 = state.slice103 & ~state.slice7;
        state.slice144 = state.slice144 & ~state.slice15;
        state.slice94 = state.slice94 & ~state.slice7;
        state.slice100 = state.slice94 ^ state.slice100;
        state.slice100 = state.slice45 & ~state.slice100;
        state.slice100 = state.slice74 ^ state.slice100;
        // slice2 was read heavily in the slice24 run and is only now updated; afterwards it is
        // read once more, as a mask in the slice34 run.
        state.slice2 = state.slice100 ^ state.slice2;
        state.slice71 = state.slice71 | state.slice7;
        state.slice71 = state.slice155 ^ state.slice71;
        state.slice58 = state.slice71 ^ state.slice58;
        state.slice116 = state.slice58 ^ state.slice116;
        state.slice16 = state.slice116 ^ state.slice16;
        state.slice126 = state.slice7 & ~state.slice126;
        state.slice126 = state.slice37 ^ state.slice126;
        state.slice151 = state.slice126 ^ state.slice151;
        state.slice151 = state.slice45 & state.slice151;
        // This is the last read of the earlier slice118; the rebuilt slice118 is masked by slice53
        // and slice45 and then joins slice127 in the update of slice4.
        state.slice118 = state.slice7 | state.slice118;
        state.slice118 = state.slice113 ^ state.slice118;
        state.slice118 = state.slice53 & ~state.slice118;
        state.slice118 = state.slice132 ^ state.slice118;
        state.slice118 = state.slice45 & ~state.slice118;
        state.slice119 = state.slice7 & state.slice119;
        state.slice119 = state.slice104 ^ state.slice119;
        state.slice102 = state.slice119 ^ state.slice102;
        state.slice151 = state.slice102 ^ state.slice151;
        state.slice22 = state.slice151 ^ state.slice22;
        // slice104 was read in its earlier meaning as slice37 ^ slice29 ^ slice61 two steps back;
        // only now is slice7 XORed in.
        state.slice104 = state.slice104 ^ state.slice7;
        state.slice127 = state.slice104 ^ state.slice127;
        state.slice118 = state.slice127 ^ state.slice118;
        state.slice4 = state.slice118 ^ state.slice4;
        state.slice18 = state.slice42 & state.slice18;
        state.slice18 = state.slice50 ^ state.slice18;
        state.slice18 = state.slice124 & state.slice18;
        state.slice18 = state.slice64 ^ state.slice18;
        state.slice140 = state.slice42 & ~state.slice140;
        state.slice140 = state.slice131 ^ state.slice140;
        state.slice140 = state.slice124 & state.slice140;
        state.slice158 = state.slice42 & ~state.slice158;
        state.slice158 = state.slice143 ^ state.slice158;
        state.slice140 = state.slice158 ^ state.slice140;
        state.slice140 = state.slice140 | state.slice34;
        state.slice140 = state.slice18 ^ state.slice140;
        state.slice47 = state.slice140 ^ state.slice47;
        // slice47 selects the parked slice56 here; the result is XORed with slice43 and slice60
        // and left in slice56.
        state.slice56 = state.slice47 & state.slice56;
        state.slice56 = state.slice43 ^ state.slice56;
        state.slice56 = state.slice56 ^ state.slice60;
        state.slice83 = state.slice47 & ~state.slice83;
        state.slice83 = state.slice107 ^ state.slice83;
        state.slice8 = state.slice83 ^ state.slice8;
        state.slice73 = state.slice47 & state.slice73;
        state.slice73 = state.slice117 ^ state.slice73;
        // This step comes after every read of slice124 as a mask in this method, so the rewrite
        // affects none of them.
        state.slice124 = state.slice73 ^ state.slice124;
        state.slice148 = state.slice47 & ~state.slice148;
        state.slice148 = state.slice146 ^ state.slice148;
        state.slice10 = state.slice148 ^ state.slice10;
        state.slice120 = state.slice42 & state.slice120;
        state.slice120 = state.slice111 ^ state.slice120;
        state.slice120 = state.slice34 | state.slice120;
        state.slice120 = state.slice70 ^ state.slice120;
        state.slice21 = state.slice120 ^ state.slice21;
        // slice70 becomes (slice84 & slice21) ^ slice21, which is slice21 & ~slice84, and the OR
        // with slice29 then sets it wherever slice29 is 1.
        state.slice120 = state.slice84 & ~state.slice21;
        state.slice70 = state.slice84 & state.slice21;
        state.slice70 = state.slice21 ^ state.slice70;
        state.slice70 = state.slice29 | state.slice70;
        state.slice13 = state.slice27 ^ state.slice13;
        // (slice13 & ~slice3) ^ slice13 equals slice13 & slice3.
        state.slice27 = state.slice13 & ~state.slice3;
        state.slice27 = state.slice13 ^ state.slice27;
        state.slice27 = state.slice11 | state.slice27;
        state.slice27 = state.slice108 ^ state.slice27;
        state.slice44 = state.slice27 ^ state.slice44;
        state.slice27 = state.slice44 & ~state.slice6;
        state.slice108 = state.slice122 | state.slice44;
        // Every read of the entry value of slice11 comes before this step; from here slice11 holds
        // slice122 ^ slice44.
        state.slice11 = state.slice122 ^ state.slice44;
        // (slice6 | slice11) ^ slice11 reduces to slice6 & ~slice11, which is then cleared where
        // slice60 is set and inverted under slice52.
        state.slice13 = state.slice6 | state.slice11;
        state.slice13 = state.slice11 ^ state.slice13;
        state.slice13 = state.slice13 & ~state.slice60;
        state.slice13 = state.slice52 & ~state.slice13;
        state.slice111 = state.slice6 | state.slice11;
        state.slice148 = state.slice44 & ~state.slice122;
        state.slice146 = state.slice148 & ~state.slice6;
        state.slice146 = state.slice108 ^ state.slice146;
        state.slice146 = state.slice60 & ~state.slice146;
        state.slice146 = state.slice27 ^ state.slice146;
        state.slice146 = state.slice52 & ~state.slice146;
        state.slice27 = state.slice148 & ~state.slice6;
        state.slice27 = state.slice148 ^ state.slice27;
        state.slice27 = state.slice27 & state.slice60;
        // slice73 holds slice122 & ~slice44 from here. It feeds slice117 and slice83, and later
        // steps combine slice6 | slice73 with several different terms.
        state.slice73 = state.slice122 & ~state.slice44;
        state.slice117 = state.slice73 ^ state.slice6;
        state.slice83 = state.slice6 | state.slice73;
        state.slice83 = state.slice122 ^ state.slice83;
        state.slice157 = state.slice83 ^ state.slice157;
        state.slice157 = state.slice52 & ~state.slice157;
        state.slice83 = state.slice6 | state.slice73;
        state.slice83 = state.slice148 ^ state.slice83;
        // slice73 is slice122 & ~slice44, so slice44 | slice73 reduces to slice44 | slice122.
        state.slice148 = state.slice44 | state.slice73;
        state.slice107 = state.slice148 & ~state.slice6;
        state.slice107 = state.slice44 ^ state.slice107;
        state.slice107 = state.slice60 & ~state.slice107;
        state.slice107 = state.slice117 ^ state.slice107;
        state.slice146 = state.slice107 ^ state.slice146;
        state.slice111 = state.slice148 ^ state.slice111;
        state.slice148 = state.slice60 | state.slice111;
        state.slice148 = state.slice117 ^ state.slice148;
        state.slice13 = state.slice148 ^ state.slice13;
        // (slice73 & ~slice6) ^ slice73 equals slice73 & slice6.
        state.slice148 = state.slice73 & ~state.slice6;
        state.slice148 = state.slice73 ^ state.slice148;
        state.slice98 = state.slice148 ^ state.slice98;
        state.slice98 = state.slice52 & state.slice98;
        state.slice98 = state.slice27 ^ state.slice98;
        state.slice98 = state.slice36 | state.slice98;
        state.slice27 = state.slice6 | state.slice73;
        state.slice27 = state.slice60 | state.slice27;
        state.slice27 = state.slice6 ^ state.slice27;
        state.slice27 = state.slice52 & state.slice27;
        state.slice148 = state.slice6 | state.slice73;
        state.slice148 = state.slice108 ^ state.slice148;
        state.slice161 = state.slice148 ^ state.slice161;
        state.slice157 = state.slice161 ^ state.slice157;
        state.slice157 = state.slice157 & ~state.slice36;
        state.slice157 = state.slice13 ^ state.slice157;
        state.slice5 = state.slice157 ^ state.slice5;
        // The new slice5 drives the longest run, mixing slice21, slice84, slice29, slice51,
        // slice121, slice154, slice37, slice75 and slice33; it updates slice20, slice62, slice34,
        // slice149, slice135 and slice46, among others.
        state.slice157 = state.slice5 ^ state.slice21;
        state.slice13 = state.slice84 & ~state.slice157;
        state.slice13 = state.slice29 | state.slice13;
        state.slice161 = state.slice84 & state.slice157;
        state.slice108 = state.slice84 & ~state.slice157;
        state.slice117 = state.slice84 & ~state.slice5;
        state.slice107 = state.slice5 ^ state.slice121;
        state.slice107 = state.slice154 | state.slice107;
        state.slice43 = state.slice51 ^ state.slice5;
        state.slice140 = state.slice43 & ~state.slice154;
        state.slice18 = state.slice43 ^ state.slice121;
        state.slice158 = state.slice5 & ~state.slice21;
        state.slice158 = state.slice84 & state.slice158;
        state.slice143 = state.slice51 & state.slice5;
        // (slice121 & slice143) ^ slice143 leaves slice143 & ~slice121, with slice143 = slice51 &
        // slice5; the OR with slice154 follows.
        state.slice131 = state.slice121 & state.slice143;
        state.slice131 = state.slice143 ^ state.slice131;
        state.slice131 = state.slice154 | state.slice131;
        // slice143 is slice51 & slice5, so slice5 & ~slice143 reduces to slice5 & ~slice51, a
        // value slice117 takes again further on.
        state.slice64 = state.slice5 & ~state.slice143;
        state.slice118 = state.slice121 & ~state.slice64;
        state.slice118 = state.slice43 ^ state.slice118;
        state.slice127 = state.slice64 ^ state.slice121;
        state.slice104 = state.slice154 & ~state.slice127;
        state.slice127 = state.slice127 ^ state.slice154;
        state.slice151 = state.slice143 ^ state.slice121;
        state.slice102 = state.slice121 & state.slice143;
        state.slice102 = state.slice102 & ~state.slice154;
        state.slice119 = state.slice121 & ~state.slice143;
        state.slice132 = state.slice121 & ~state.slice5;
        state.slice132 = state.slice43 ^ state.slice132;
        state.slice132 = state.slice132 & state.slice154;
        state.slice43 = state.slice5 & state.slice21;
        state.slice113 = state.slice84 & ~state.slice43;
        state.slice113 = state.slice43 ^ state.slice113;
        state.slice117 = state.slice43 ^ state.slice117;
        state.slice117 = state.slice117 & ~state.slice29;
        state.slice108 = state.slice43 ^ state.slice108;
        state.slice108 = state.slice29 | state.slice108;
        state.slice161 = state.slice43 ^ state.slice161;
        state.slice126 = state.slice29 & ~state.slice161;
        state.slice126 = state.slice113 ^ state.slice126;
        state.slice126 = state.slice126 & ~state.slice37;
        state.slice161 = state.slice29 & state.slice161;
        state.slice43 = state.slice43 & ~state.slice29;
        state.slice116 = state.slice84 & state.slice5;
        state.slice116 = state.slice157 ^ state.slice116;
        state.slice117 = state.slice116 ^ state.slice117;
        state.slice126 = state.slice117 ^ state.slice126;
        state.slice117 = state.slice5 & ~state.slice51;
        state.slice116 = state.slice117 & state.slice154;
        state.slice116 = state.slice18 ^ state.slice116;
        state.slice18 = state.slice121 & state.slice117;
        state.slice140 = state.slice117 ^ state.slice140;
        state.slice140 = state.slice140 & state.slice75;
        state.slice119 = state.slice117 ^ state.slice119;
        state.slice119 = state.slice119 & state.slice154;
        state.slice117 = state.slice121 & state.slice5;
        state.slice117 = state.slice64 ^ state.slice117;
        state.slice157 = state.slice121 & state.slice5;
        state.slice157 = state.slice143 ^ state.slice157;
        state.slice132 = state.slice157 ^ state.slice132;
        state.slice132 = state.slice75 & ~state.slice132;
        // slice157 is slice5 | slice21, so slice157 & ~slice21 two steps on reduces to slice5 &
        // ~slice21.
        state.slice157 = state.slice5 | state.slice21;
        state.slice158 = state.slice157 ^ state.slice158;
        state.slice13 = state.slice158 ^ state.slice13;
        state.slice158 = state.slice157 & ~state.slice21;
        state.slice158 = state.slice84 & ~state.slice158;
        state.slice58 = state.slice29 | state.slice157;
        state.slice58 = state.slice113 ^ state.slice58;
        state.slice58 = state.slice58 & ~state.slice37;
        state.slice157 = state.slice84 & state.slice157;
        state.slice161 = state.slice157 ^ state.slice161;
        state.slice161 = state.slice161 | state.slice37;
        state.slice43 = state.slice157 ^ state.slice43;
        state.slice43 = state.slice43 & ~state.slice37;
        state.slice43 = state.slice13 ^ state.slice43;
        state.slice13 = state.slice43 & ~state.slice121;
        state.slice43 = state.slice121 & ~state.slice43;
        // slice157 is slice51 | slice5, so slice157 & ~slice5 reduces to slice51 & ~slice5, held
        // in slice113.
        state.slice157 = state.slice51 | state.slice5;
        state.slice113 = state.slice157 & ~state.slice5;
        state.slice99 = state.slice113 ^ state.slice99;
        state.slice99 = state.slice154 & ~state.slice99;
        state.slice99 = state.slice117 ^ state.slice99;
        state.slice99 = state.slice75 & ~state.slice99;
        state.slice117 = state.slice121 & ~state.slice113;
        state.slice117 = state.slice143 ^ state.slice117;
        state.slice117 = state.slice154 & ~state.slice117;
        state.slice71 = state.slice154 & ~state.slice113;
        state.slice155 = state.slice75 & ~state.slice113;
        state.slice155 = state.slice127 ^ state.slice155;
        state.slice18 = state.slice157 ^ state.slice18;
        state.slice71 = state.slice18 ^ state.slice71;
        state.slice18 = state.slice121 & state.slice157;
        state.slice18 = state.slice113 ^ state.slice18;
        state.slice117 = state.slice18 ^ state.slice117;
        state.slice99 = state.slice117 ^ state.slice99;
        state.slice117 = state.slice121 & state.slice157;
        state.slice117 = state.slice5 ^ state.slice117;
        state.slice119 = state.slice117 ^ state.slice119;
        state.slice140 = state.slice119 ^ state.slice140;
        state.slice140 = state.slice33 & ~state.slice140;
        state.slice140 = state.slice155 ^ state.slice140;
        // slice20 is updated a second time here; every read of its earlier value in this method
        // comes before this step.
        state.slice20 = state.slice140 ^ state.slice20;
        state.slice140 = state.slice4 & state.slice20;
        state.slice140 = state.slice20 & ~state.slice140;
        state.slice155 = state.slice4 | state.slice20;
        state.slice119 = state.slice155 & ~state.slice20;
        state.slice18 = state.slice4 ^ state.slice20;
        state.slice113 = state.slice20 & ~state.slice4;
        state.slice127 = state.slice4 & ~state.slice20;
        state.slice107 = state.slice117 ^ state.slice107;
        state.slice132 = state.slice107 ^ state.slice132;
        state.slice132 = state.slice33 & ~state.slice132;
        state.slice132 = state.slice99 ^ state.slice132;
        // slice6 is only read in this method, never written, so this XOR and every other read of
        // slice6 see its entry value.
        state.slice132 = state.slice132 ^ state.slice6;
        state.slice99 = state.slice132 & ~state.slice56;
        state.slice107 = state.slice132 & state.slice56;
        state.slice157 = state.slice121 & state.slice157;
        state.slice157 = state.slice51 ^ state.slice157;
        state.slice102 = state.slice157 ^ state.slice102;
        state.slice102 = state.slice75 & ~state.slice102;
        state.slice102 = state.slice116 ^ state.slice102;
        state.slice116 = state.slice51 & ~state.slice5;
        state.slice116 = state.slice121 & state.slice116;
        state.slice116 = state.slice5 ^ state.slice116;
        state.slice116 = state.slice154 & state.slice116;
        state.slice116 = state.slice118 ^ state.slice116;
        state.slice116 = state.slice75 & state.slice116;
        state.slice116 = state.slice71 ^ state.slice116;
        state.slice71 = state.slice21 & ~state.slice5;
        state.slice120 = state.slice71 ^ state.slice120;
        state.slice108 = state.slice120 ^ state.slice108;
        state.slice58 = state.slice108 ^ state.slice58;
        // slice58 is read here and in the next slice58 step before that step overwrites it; moving
        // the overwrite earlier would change slice108.
        state.slice108 = state.slice58 | state.slice121;
        state.slice108 = state.slice126 ^ state.slice108;
        state.slice108 = state.slice108 ^ state.slice52;
        state.slice120 = state.slice56 & ~state.slice108;
        state.slice58 = state.slice121 & state.slice58;
        state.slice58 = state.slice126 ^ state.slice58;
        state.slice62 = state.slice58 ^ state.slice62;
        state.slice158 = state.slice71 ^ state.slice158;
        state.slice70 = state.slice158 ^ state.slice70;
        state.slice161 = state.slice70 ^ state.slice161;
        state.slice43 = state.slice161 ^ state.slice43;
        // slice34 is read earlier as a mask in the slice42 run and is only now updated; right
        // after, it masks slice10.
        state.slice34 = state.slice43 ^ state.slice34;
        state.slice43 = state.slice10 & ~state.slice34;
        state.slice43 = state.slice43 & state.slice2;
        state.slice70 = state.slice10 & state.slice34;
        state.slice158 = state.slice10 & ~state.slice34;
        state.slice71 = state.slice10 & ~state.slice34;
        state.slice13 = state.slice161 ^ state.slice13;
        // slice149 was read many times in the slice24 run and is updated only here, from the chain
        // in slice13.
        state.slice149 = state.slice13 ^ state.slice149;
        state.slice13 = state.slice121 & ~state.slice5;
        state.slice13 = state.slice143 ^ state.slice13;
        state.slice13 = state.slice154 & ~state.slice13;
        state.slice13 = state.slice151 ^ state.slice13;
        state.slice13 = state.slice75 & ~state.slice13;
        state.slice13 = state.slice131 ^ state.slice13;
        state.slice13 = state.slice33 & state.slice13;
        state.slice13 = state.slice102 ^ state.slice13;
        state.slice135 = state.slice13 ^ state.slice135;
        state.slice13 = state.slice149 | state.slice135;
        state.slice102 = state.slice121 & ~state.slice5;
        state.slice102 = state.slice64 ^ state.slice102;
        state.slice104 = state.slice102 ^ state.slice104;
        state.slice104 = state.slice75 & ~state.slice104;
        state.slice104 = state.slice157 ^ state.slice104;
        state.slice104 = state.slice33 & ~state.slice104;
        state.slice104 = state.slice116 ^ state.slice104;
        state.slice46 = state.slice104 ^ state.slice46;
        // slice148 still holds (slice6 | slice73) ^ slice108 here; it is masked by slice52 and
        // later joined by the new slice11 term.
        state.slice148 = state.slice52 & state.slice148;
        // slice11 now holds slice122 ^ slice44, so slice73 becomes (slice6 | slice73) ^ slice122 ^
        // slice44.
        state.slice73 = state.slice6 | state.slice73;
        state.slice73 = state.slice11 ^ state.slice73;
        state.slice11 = state.slice60 & state.slice73;
        state.slice11 = state.slice111 ^ state.slice11;
        state.slice148 = state.slice11 ^ state.slice148;
        state.slice148 = state.slice148 | state.slice36;
        state.slice148 = state.slice146 ^ state.slice148;
        state.slice115 = state.slice148 ^ state.slice115;
        // The new slice115 drives the final run with slice96, slice89, slice134, slice9 and
        // slice63; its results are left in slice48, slice64, slice116, slice106 and slice162,
        // among others.
        state.slice148 = state.slice115 & ~state.slice96;
        state.slice146 = state.slice89 | state.slice148;
        // slice148 is slice115 & ~slice96, so slice115 & ~slice148 reduces to slice115 & slice96.
        state.slice11 = state.slice115 & ~state.slice148;
        state.slice111 = state.slice89 | state.slice11;
        state.slice104 = state.slice89 | state.slice11;
        state.slice104 = state.slice148 ^ state.slice104;
        state.slice116 = state.slice134 & ~state.slice104;
        state.slice101 = state.slice148 ^ state.slice101;
        state.slice148 = state.slice101 & state.slice134;
        state.slice157 = state.slice115 & ~state.slice89;
        state.slice157 = state.slice96 ^ state.slice157;
        state.slice102 = state.slice96 ^ state.slice115;
        state.slice80 = state.slice102 ^ state.slice80;
        state.slice64 = state.slice80 & ~state.slice134;
        state.slice64 = state.slice125 ^ state.slice64;
        state.slice64 = state.slice64 & ~state.slice9;
        state.slice102 = state.slice89 | state.slice102;
        state.slice116 = state.slice102 ^ state.slice116;
        // slice125 holds slice115 | slice96; the later rebuild of slice131 arrives at the same
        // value as slice115 | (slice96 & ~slice115).
        state.slice125 = state.slice115 | state.slice96;
        state.slice131 = state.slice96 & ~state.slice115;
        state.slice151 = state.slice131 & state.slice134;
        state.slice151 = state.slice96 ^ state.slice151;
        state.slice151 = state.slice151 & ~state.slice9;
        state.slice143 = state.slice131 & ~state.slice89;
        state.slice143 = state.slice134 & ~state.slice143;
        state.slice143 = state.slice80 ^ state.slice143;
        state.slice48 = state.slice143 ^ state.slice48;
        state.slice106 = state.slice131 ^ state.slice106;
        state.slice106 = state.slice134 & ~state.slice106;
        state.slice106 = state.slice67 ^ state.slice106;
        state.slice106 = state.slice106 & ~state.slice9;
        state.slice111 = state.slice131 ^ state.slice111;
        state.slice67 = state.slice89 | state.slice131;
        state.slice67 = state.slice125 ^ state.slice67;
        state.slice67 = state.slice67 & state.slice134;
        state.slice67 = state.slice104 ^ state.slice67;
        state.slice64 = state.slice67 ^ state.slice64;
        // slice64 takes the XOR of the rebuilt slice67 and its parked value, and is then cleared
        // wherever slice63 is set.
        state.slice64 = state.slice64 & ~state.slice63;
        state.slice67 = state.slice89 | state.slice131;
        state.slice67 = state.slice134 & ~state.slice67;
        state.slice67 = state.slice111 ^ state.slice67;
        state.slice131 = state.slice115 | state.slice131;
        state.slice162 = state.slice131 ^ state.slice162;
        state.slice162 = state.slice162 & ~state.slice134;
        state.slice162 = state.slice101 ^ state.slice162;
        state.slice162 = state.slice162 & ~state.slice9;
        state.slice162 = state.slice67 ^ state.slice162;
        // slice162 combines slice131 with its parked value, clears bits where slice134 or slice9
        // is set between XORs with slice101 and slice67, and keeps only bits where slice63 is set,
        // so slice63 = 0 forces this field to 0.
        state.slice162 = state.slice63 & state.slice162;
    }
}
