/*
 * Runs a fixed, straight-line network of AND, OR, XOR and AND-NOT operations over the word fields
 * of a shared PermutationState, rewriting many of them in place on every call to transform. The
 * state object is handed in once through the constructor and kept, so this transform and any other
 * holder of the same object read and change the same fields. Nothing branches or loops: each call
 * runs the same statements from top to bottom. Fields serve as inputs, as scratch temporaries and
 * as accumulated outputs, so results depend on the exact statement order and on the field values
 * left by earlier calls.
 */
package unnamed;

/**
 * Package-private and final. Its only data is the reference to the state it mutates, so two
 * instances built on one PermutationState act on the same fields.
 */
final class StateRoundTransform implements BlockTransform {
    /**
     * Set once by the constructor and not reassigned anywhere in this class; every statement of
     * transform reads and writes through this reference.
     */
    private PermutationState state;

    /**
     * Stores the given state without checking it. A null argument is accepted here and surfaces
     * only as a NullPointerException when transform first dereferences it.
     */
    StateRoundTransform(PermutationState state) {
        super();
        this.state = state;
    }

    // Fixed boolean network over the shared state words; the byte arrays are not read or written.
    @Override public final void transform(byte[] input, byte[] output) {
        // These four steps build slice16 per bit as ((slice41 & slice81) ^ slice154 | slice57) &
        // ~slice139. For example, with slice41 = 1, slice81 = 1, slice154 = 0, slice57 = 0 and
        // slice139 = 0 in some bit, that bit becomes 1; a 1 in slice139 forces it to 0 whatever
        // the rest is.
        state.slice16 = state.slice41 & state.slice81;
        state.slice16 = state.slice154 ^ state.slice16;
        state.slice16 = state.slice16 | state.slice57;
        state.slice16 = state.slice16 & ~state.slice139;
        // slice192 is derived from slice41 and slice19 before either changes and is then folded
        // into slice159. slice159 therefore ends as its previous value XOR slice65 XOR (slice41 &
        // ~slice19).
        state.slice192 = state.slice41 & ~state.slice19;
        state.slice192 = state.slice65 ^ state.slice192;
        state.slice159 = state.slice192 ^ state.slice159;
        // slice16 absorbs the updated slice159 here. Running this before the slice159 update would
        // mix in the stale value instead.
        state.slice16 = state.slice159 ^ state.slice16;
        // Reads the old slice196 before overwriting it, giving slice41 & ~old slice196. That term
        // then passes by XOR through slice199 and slice153 and finally into slice189.
        state.slice196 = state.slice41 & ~state.slice196;
        state.slice196 = state.slice199 ^ state.slice196;
        state.slice153 = state.slice196 ^ state.slice153;
        state.slice189 = state.slice153 ^ state.slice189;
        // slice153 can be reused as a temporary only because the slice189 update just above has
        // already consumed its previous value. The new value is slice81 ^ (slice41 & ~slice19).
        state.slice153 = state.slice41 & ~state.slice19;
        state.slice153 = state.slice81 ^ state.slice153;
        state.slice115 = state.slice153 ^ state.slice115;
        state.slice163 = state.slice115 ^ state.slice163;
        // slice115 is reused the same way once its previous value has reached slice163. Its new
        // term reaches slice79 through slice59.
        state.slice115 = state.slice41 & ~state.slice65;
        state.slice59 = state.slice115 ^ state.slice59;
        state.slice79 = state.slice59 ^ state.slice79;
        // slice154 becomes slice195 ^ (slice41 & old slice154) and is folded into slice183. It is
        // then narrowed by slice57 and mixed with slice86. slice183 must be updated first because
        // the next two steps overwrite slice154.
        state.slice154 = state.slice41 & state.slice154;
        state.slice154 = state.slice195 ^ state.slice154;
        state.slice183 = state.slice154 ^ state.slice183;
        state.slice154 = state.slice57 & state.slice154;
        state.slice154 = state.slice86 ^ state.slice154;
        // The five steps reduce slice201 to slice183 ^ (slice139 | (slice142 ^ (slice57 & ~(old
        // slice201 ^ slice41)))). They read slice183 only after the slice154 term has been folded
        // into it.
        state.slice201 = state.slice201 ^ state.slice41;
        state.slice201 = state.slice57 & ~state.slice201;
        state.slice201 = state.slice142 ^ state.slice201;
        state.slice201 = state.slice139 | state.slice201;
        state.slice201 = state.slice183 ^ state.slice201;
        // A chain of XORs carries old values through slice143, slice116 and slice97 into slice20.
        // slice20 becomes old slice20 ^ slice97 ^ slice116 ^ slice143 ^ slice137 and feeds most of
        // the block that follows.
        state.slice143 = state.slice137 ^ state.slice143;
        state.slice116 = state.slice143 ^ state.slice116;
        state.slice97 = state.slice116 ^ state.slice97;
        state.slice20 = state.slice97 ^ state.slice20;
        // From here slice97, slice116, slice143 and slice137 act as temporaries built from
        // slice20, slice36 and slice52. Their earlier values were used up by the chain above.
        state.slice97 = state.slice36 | state.slice20;
        state.slice116 = state.slice52 | state.slice97;
        state.slice143 = state.slice97 & ~state.slice36;
        // The order of the slice97 writes matters. slice116 and slice143 read the OR value slice36
        // | slice20 before this step masks out slice52 and XORs in slice20.
        state.slice97 = state.slice97 & ~state.slice52;
        state.slice97 = state.slice20 ^ state.slice97;
        // slice137 is set to the bits shared by slice20 and slice36. For example, with both equal
        // to 1 in a bit, slice137 is 1 there and slice183 then gets (slice52 | 1) ^ slice143,
        // which is the complement of that slice143 bit.
        state.slice137 = state.slice20 & state.slice36;
        state.slice183 = state.slice52 | state.slice137;
        state.slice183 = state.slice143 ^ state.slice183;
        // slice180 is accumulated: its old value is XORed with the new slice183, so it keeps
        // depending on what earlier calls left in it.
        state.slice180 = state.slice183 ^ state.slice180;
        // (slice52 | slice137) ^ slice137 equals slice52 & ~slice137 per bit. This value is read
        // again when slice67 is rebuilt further down.
        state.slice143 = state.slice52 | state.slice137;
        state.slice143 = state.slice137 ^ state.slice143;
        // slice142 holds slice137 & ~slice52, and slice86 and slice195 are rebuilt from the same
        // two inputs gated by slice44. Since (slice137 & ~slice52) ^ slice137 equals slice137 &
        // slice52, slice195 ends as slice44 & ~(slice137 & slice52).
        state.slice142 = state.slice137 & ~state.slice52;
        state.slice86 = state.slice52 | state.slice137;
        state.slice86 = state.slice44 & state.slice86;
        state.slice195 = state.slice137 & ~state.slice52;
        state.slice195 = state.slice137 ^ state.slice195;
        state.slice195 = state.slice44 & ~state.slice195;
        // slice137 is reused again, now as slice169 & ~slice20. It is the pivot for the slice64,
        // slice59, slice115, slice153 and slice199 terms that follow.
        state.slice137 = state.slice169 & ~state.slice20;
        state.slice64 = state.slice137 ^ state.slice64;
        // slice64 is XORed with slice137 and ORed with slice136 first, and only later XORed with
        // the slice115 term. Its value here is therefore (slice136 | (slice137 ^ old slice64)) ^
        // slice20 ^ (slice48 & ~slice137).
        state.slice64 = state.slice136 | state.slice64;
        state.slice59 = state.slice48 & ~state.slice137;
        state.slice59 = state.slice137 ^ state.slice59;
        state.slice59 = state.slice59 & ~state.slice136;
        state.slice115 = state.slice48 & ~state.slice137;
        state.slice115 = state.slice20 ^ state.slice115;
        state.slice64 = state.slice115 ^ state.slice64;
        // slice115 is reset to slice48 & ~slice137 without the slice20 term, because slice64 has
        // already consumed the earlier value. This plain value is what later mixes with slice106.
        state.slice115 = state.slice48 & ~state.slice137;
        // slice153 = slice20 | slice137 feeds slice81, slice43 and slice196 before it is narrowed
        // itself. slice43 keeps an XOR with its own old value.
        state.slice153 = state.slice20 | state.slice137;
        state.slice81 = state.slice153 & ~state.slice136;
        state.slice43 = state.slice153 ^ state.slice43;
        state.slice196 = state.slice153 ^ state.slice48;
        // slice153 becomes slice137 ^ (slice48 & (slice20 | slice137)) and goes into slice199
        // masked by ~slice136. It is also kept for when slice159 is rebuilt later.
        state.slice153 = state.slice48 & state.slice153;
        state.slice153 = state.slice137 ^ state.slice153;
        state.slice199 = state.slice153 & ~state.slice136;
        // slice159 = slice48 & ~slice20. slice192 becomes slice66 | ((slice136 | slice159) ^
        // slice196 ^ old slice192), where slice196 carries the OR value of slice153 XOR slice48.
        state.slice159 = state.slice48 & ~state.slice20;
        state.slice192 = state.slice136 | state.slice159;
        state.slice192 = state.slice196 ^ state.slice192;
        state.slice192 = state.slice66 | state.slice192;
        // slice196 changes meaning to slice20 ^ slice36, the bits where exactly one of the two is
        // set. It is the base of the slice67, slice181, slice116 and slice143 terms below.
        state.slice196 = state.slice20 ^ state.slice36;
        state.slice67 = state.slice196 & ~state.slice52;
        state.slice67 = state.slice20 ^ state.slice67;
        state.slice181 = state.slice44 & ~state.slice196;
        state.slice181 = state.slice97 ^ state.slice181;
        // slice181 ends as slice99 & ~(slice97 ^ (slice44 & ~slice196)), so any bit that is clear
        // in slice99 is forced to 0 regardless of the other inputs.
        state.slice181 = state.slice99 & ~state.slice181;
        state.slice116 = state.slice196 ^ state.slice116;
        state.slice116 = state.slice44 & ~state.slice116;
        state.slice116 = state.slice67 ^ state.slice116;
        // slice196 & ~slice52 is computed twice. The first copy is XORed with slice20 and used by
        // slice116; this one is XORed with slice36. slice116 must consume the first value before
        // this overwrite.
        state.slice67 = state.slice196 & ~state.slice52;
        state.slice67 = state.slice36 ^ state.slice67;
        state.slice97 = state.slice44 & ~state.slice67;
        state.slice97 = state.slice20 ^ state.slice97;
        // slice97 is gated by slice99 and then XORed with slice180, so it carries the accumulated
        // slice180 value updated earlier in this call.
        state.slice97 = state.slice99 & state.slice97;
        state.slice97 = state.slice180 ^ state.slice97;
        state.slice67 = state.slice44 & ~state.slice67;
        state.slice67 = state.slice143 ^ state.slice67;
        state.slice67 = state.slice99 & ~state.slice67;
        state.slice143 = state.slice44 & ~state.slice196;
        state.slice143 = state.slice183 ^ state.slice143;
        state.slice143 = state.slice99 & state.slice143;
        state.slice143 = state.slice116 ^ state.slice143;
        // slice116 and slice143 split the same slice143 value by slice136: one ORs it in, the
        // other keeps only the bits where slice136 is set. slice116 must read it first because the
        // next step overwrites slice143.
        state.slice116 = state.slice136 | state.slice143;
        state.slice143 = state.slice143 & state.slice136;
        // A three-step XOR chain makes slice181 equal to old slice181 ^ old slice195 ^ old
        // slice142 ^ slice196. slice142 and slice195 are left holding the partial sums.
        state.slice142 = state.slice196 ^ state.slice142;
        state.slice195 = state.slice142 ^ state.slice195;
        state.slice181 = state.slice195 ^ state.slice181;
        // slice181 is split by slice136 into an OR form and an AND form, each XORed with slice97.
        // The OR form goes into slice123 and the AND form into slice179. slice195 is then reused
        // for slice108 ^ slice123.
        state.slice195 = state.slice136 | state.slice181;
        state.slice195 = state.slice97 ^ state.slice195;
        // slice123 and slice179 are accumulated: each keeps its previous value XOR the new term.
        // Many later steps read the updated slice123 and slice179.
        state.slice123 = state.slice195 ^ state.slice123;
        state.slice195 = state.slice108 ^ state.slice123;
        state.slice181 = state.slice136 & state.slice181;
        state.slice181 = state.slice97 ^ state.slice181;
        state.slice179 = state.slice181 ^ state.slice179;
        // slice134 first receives slice146 ^ (slice179 & old slice134), which is folded into
        // slice56. Only then is slice134 overwritten with slice179 ^ slice53. slice146 is likewise
        // overwritten right after its old value has been read.
        state.slice134 = state.slice179 & state.slice134;
        state.slice134 = state.slice146 ^ state.slice134;
        state.slice56 = state.slice134 ^ state.slice56;
        state.slice134 = state.slice179 ^ state.slice53;
        state.slice146 = state.slice53 & state.slice179;
        // slice21, slice73 and slice98 each combine the new slice179 with their own old value by
        // AND-NOT before being mixed with slice188 or slice187. slice21 goes into slice99 and is
        // then replaced by slice53 & ~slice179.
        state.slice21 = state.slice179 & ~state.slice21;
        state.slice21 = state.slice188 ^ state.slice21;
        state.slice99 = state.slice21 ^ state.slice99;
        state.slice21 = state.slice53 & ~state.slice179;
        // slice188 is overwritten only after the slice21 step above has read its old value.
        state.slice188 = state.slice53 & ~state.slice179;
        state.slice73 = state.slice179 & ~state.slice73;
        state.slice73 = state.slice187 ^ state.slice73;
        state.slice46 = state.slice73 ^ state.slice46;
        state.slice73 = state.slice53 & state.slice179;
        // slice98 reads its own old value, so it becomes slice169 ^ slice187 ^ (old slice98 &
        // ~slice179). slice187 still holds its incoming value here, because it is assigned only
        // further down.
        state.slice98 = state.slice98 & ~state.slice179;
        state.slice98 = state.slice187 ^ state.slice98;
        state.slice98 = state.slice98 ^ state.slice169;
        // slice86, slice67 and slice116 are chained by XOR, and the sum lands in slice49. slice49
        // then gates slice163, slice189, slice79 and slice154 below.
        state.slice86 = state.slice142 ^ state.slice86;
        state.slice67 = state.slice86 ^ state.slice67;
        state.slice116 = state.slice67 ^ state.slice116;
        state.slice49 = state.slice116 ^ state.slice49;
        // Each of slice163, slice189 and slice79 is masked by slice49 (AND or AND-NOT), XORed with
        // slice83, slice201 or slice89, and folded into slice176, slice22 or slice62 respectively.
        state.slice163 = state.slice49 & state.slice163;
        state.slice163 = state.slice83 ^ state.slice163;
        state.slice176 = state.slice163 ^ state.slice176;
        state.slice189 = state.slice49 & state.slice189;
        state.slice189 = state.slice201 ^ state.slice189;
        state.slice22 = state.slice189 ^ state.slice22;
        state.slice79 = state.slice49 & ~state.slice79;
        state.slice79 = state.slice89 ^ state.slice79;
        state.slice62 = state.slice79 ^ state.slice62;
        // Four fields receive the same value, slice62 & slice46. Each copy is later consumed by
        // its own chain, so none can be dropped in favour of another.
        state.slice79 = state.slice62 & state.slice46;
        state.slice89 = state.slice62 & state.slice46;
        state.slice189 = state.slice62 & state.slice46;
        state.slice201 = state.slice62 & state.slice46;
        state.slice154 = state.slice49 & ~state.slice154;
        state.slice154 = state.slice16 ^ state.slice154;
        // slice36 is accumulated here. It then drives slice154 = slice99 | slice36, which is read
        // much later when slice157 and slice119 are combined.
        state.slice36 = state.slice154 ^ state.slice36;
        state.slice154 = state.slice99 | state.slice36;
        // slice164 accumulates slice67 ^ slice143. From here it is the selector for a long run of
        // updates that combine it with fields such as slice129, slice75, slice96, slice157 and
        // slice109.
        state.slice143 = state.slice67 ^ state.slice143;
        state.slice164 = state.slice143 ^ state.slice164;
        // slice129 reads its old value ANDed with slice164, XORs slice186, and is combined into
        // slice75 before being overwritten again. slice186 is reassigned only afterwards, so these
        // reads see its incoming value.
        state.slice129 = state.slice129 & state.slice164;
        state.slice129 = state.slice186 ^ state.slice129;
        state.slice75 = state.slice75 & state.slice164;
        state.slice75 = state.slice112 ^ state.slice75;
        state.slice75 = state.slice75 & ~state.slice17;
        state.slice75 = state.slice129 ^ state.slice75;
        // slice17 is used in these steps as an AND, AND-NOT or OR gate on the slice164-selected
        // terms. For example, a bit set in slice17 forces the OR forms to 1 and lets the AND forms
        // through.
        state.slice129 = state.slice164 & ~state.slice96;
        state.slice129 = state.slice190 ^ state.slice129;
        state.slice129 = state.slice129 | state.slice17;
        state.slice190 = state.slice164 & ~state.slice157;
        state.slice190 = state.slice34 ^ state.slice190;
        state.slice190 = state.slice190 | state.slice17;
        state.slice109 = state.slice164 & ~state.slice109;
        state.slice109 = state.slice157 ^ state.slice109;
        state.slice109 = state.slice17 & state.slice109;
        state.slice71 = state.slice71 & state.slice164;
        state.slice71 = state.slice55 ^ state.slice71;
        // slice186 is reused only now, after the first slice129 step has read its old value. It
        // becomes slice96 ^ (slice164 | old slice186) and is XORed into both slice129 and
        // slice109.
        state.slice186 = state.slice164 | state.slice186;
        state.slice186 = state.slice96 ^ state.slice186;
        state.slice129 = state.slice186 ^ state.slice129;
        state.slice109 = state.slice186 ^ state.slice109;
        state.slice117 = state.slice117 ^ state.slice164;
        state.slice190 = state.slice117 ^ state.slice190;
        state.slice182 = state.slice164 & state.slice182;
        state.slice182 = state.slice112 ^ state.slice182;
        state.slice182 = state.slice182 | state.slice17;
        state.slice182 = state.slice71 ^ state.slice182;
        // slice71 is rebuilt from slice34 & ~slice164. This must happen before slice34 itself is
        // XORed with slice164 a few steps later.
        state.slice71 = state.slice34 & ~state.slice164;
        state.slice71 = state.slice17 | state.slice71;
        state.slice112 = state.slice164 & ~state.slice112;
        state.slice112 = state.slice110 ^ state.slice112;
        state.slice71 = state.slice112 ^ state.slice71;
        state.slice112 = state.slice164 & ~state.slice39;
        state.slice112 = state.slice87 ^ state.slice112;
        state.slice112 = state.slice112 & ~state.slice17;
        state.slice34 = state.slice34 ^ state.slice164;
        state.slice112 = state.slice34 ^ state.slice112;
        state.slice151 = state.slice164 & ~state.slice151;
        state.slice151 = state.slice173 ^ state.slice151;
        state.slice151 = state.slice17 | state.slice151;
        state.slice198 = state.slice164 & state.slice198;
        state.slice198 = state.slice200 ^ state.slice198;
        state.slice151 = state.slice198 ^ state.slice151;
        // slice198 and slice200 both start from slice48 & ~slice20. slice198 keeps that raw value
        // until it is XORed with slice106, while slice200 is extended with slice137 and slice136.
        state.slice198 = state.slice48 & ~state.slice20;
        state.slice200 = state.slice48 & ~state.slice20;
        state.slice200 = state.slice137 ^ state.slice200;
        state.slice200 = state.slice200 & ~state.slice136;
        // slice173 = slice169 | slice20 feeds three variants of slice48 & ~slice173, stored in
        // slice34, slice87 and slice137. The third is XORed with slice173 itself, which per bit
        // gives slice173 | slice48.
        state.slice173 = state.slice169 | state.slice20;
        state.slice34 = state.slice48 & ~state.slice173;
        state.slice87 = state.slice48 & ~state.slice173;
        state.slice87 = state.slice137 ^ state.slice87;
        state.slice137 = state.slice48 & ~state.slice173;
        state.slice137 = state.slice173 ^ state.slice137;
        // slice173 is replaced by slice169 & slice20 and slice110 by slice20 & ~slice169. Together
        // with the earlier OR, these cover the ways slice169 and slice20 can overlap.
        state.slice173 = state.slice169 & state.slice20;
        state.slice110 = state.slice20 & ~state.slice169;
        state.slice200 = state.slice110 ^ state.slice200;
        state.slice200 = state.slice66 | state.slice200;
        state.slice200 = state.slice64 ^ state.slice200;
        // (slice48 & ~slice110) ^ slice110 equals slice110 | slice48, so slice64 becomes slice66 |
        // (slice159 ^ (slice136 & ~(slice110 | slice48))), where slice159 still holds slice48 &
        // ~slice20.
        state.slice64 = state.slice48 & ~state.slice110;
        state.slice64 = state.slice110 ^ state.slice64;
        state.slice64 = state.slice136 & ~state.slice64;
        state.slice64 = state.slice159 ^ state.slice64;
        state.slice64 = state.slice66 | state.slice64;
        // slice159 now holds slice20 & ~slice110, which equals slice20 & slice169 because slice110
        // is slice20 & ~slice169.
        state.slice159 = state.slice20 & ~state.slice110;
        state.slice117 = state.slice136 | state.slice159;
        // slice106 is accumulated with slice159 and folded into slice192. It is then overwritten
        // with slice110 ^ (slice48 & slice110), which equals slice110 & ~slice48.
        state.slice106 = state.slice159 ^ state.slice106;
        state.slice192 = state.slice106 ^ state.slice192;
        state.slice106 = state.slice48 & state.slice110;
        state.slice106 = state.slice110 ^ state.slice106;
        state.slice186 = state.slice106 & state.slice136;
        state.slice186 = state.slice159 ^ state.slice186;
        state.slice186 = state.slice66 | state.slice186;
        state.slice81 = state.slice106 ^ state.slice81;
        state.slice81 = state.slice66 | state.slice81;
        state.slice159 = state.slice136 | state.slice106;
        state.slice159 = state.slice153 ^ state.slice159;
        state.slice186 = state.slice159 ^ state.slice186;
        state.slice117 = state.slice106 ^ state.slice117;
        state.slice117 = state.slice117 & ~state.slice66;
        // slice106 changes again, to slice169 ^ slice20. Later steps that update slice34,
        // slice198, slice59 and slice181 read this value.
        state.slice106 = state.slice169 ^ state.slice20;
        state.slice115 = state.slice106 ^ state.slice115;
        state.slice115 = state.slice115 & ~state.slice136;
        state.slice115 = state.slice137 ^ state.slice115;
        state.slice117 = state.slice115 ^ state.slice117;
        // slice138 gates the combined term before it is XORed with slice186 and accumulated into
        // slice150. slice150 is the selector for the block that follows.
        state.slice117 = state.slice138 & ~state.slice117;
        state.slice117 = state.slice186 ^ state.slice117;
        state.slice150 = state.slice117 ^ state.slice150;
        // From here many terms mix slice41, slice25, slice49 and slice150 and are narrowed by
        // slice120 through OR or AND-NOT. They build the inputs later merged into slice96,
        // slice157 and slice163.
        state.slice117 = state.slice41 & state.slice150;
        state.slice117 = state.slice117 & ~state.slice49;
        state.slice117 = state.slice120 | state.slice117;
        state.slice186 = state.slice25 ^ state.slice150;
        state.slice115 = state.slice41 & state.slice186;
        state.slice137 = state.slice186 ^ state.slice41;
        // slice159 is reused as slice25 & ~slice150 and then ANDed with slice41 into both slice153
        // and slice157. Both start from the same bits before they diverge.
        state.slice159 = state.slice25 & ~state.slice150;
        state.slice153 = state.slice41 & state.slice159;
        state.slice153 = state.slice25 ^ state.slice153;
        state.slice96 = state.slice153 | state.slice49;
        state.slice96 = state.slice25 ^ state.slice96;
        state.slice96 = state.slice120 | state.slice96;
        state.slice157 = state.slice41 & state.slice159;
        state.slice143 = state.slice49 & ~state.slice157;
        state.slice143 = state.slice25 ^ state.slice143;
        state.slice67 = state.slice49 & ~state.slice157;
        state.slice67 = state.slice186 ^ state.slice67;
        // slice157 reads slice49 & slice157 while slice157 still holds slice41 & slice159. slice67
        // must be set before this because it is XORed in at the end.
        state.slice157 = state.slice49 & state.slice157;
        state.slice157 = state.slice41 ^ state.slice157;
        state.slice157 = state.slice157 & ~state.slice120;
        state.slice157 = state.slice67 ^ state.slice157;
        state.slice67 = state.slice41 & ~state.slice159;
        state.slice67 = state.slice150 ^ state.slice67;
        // slice16 is reused after its earlier value was consumed. Since (slice41 & ~slice150) ^
        // slice150 equals slice150 | slice41, slice16 takes that OR before being masked by
        // slice49.
        state.slice16 = state.slice41 & ~state.slice150;
        state.slice16 = state.slice150 ^ state.slice16;
        state.slice163 = state.slice16 & ~state.slice49;
        state.slice163 = state.slice41 ^ state.slice163;
        state.slice163 = state.slice120 | state.slice163;
        state.slice16 = state.slice16 & ~state.slice49;
        // slice190 is combined with slice150 by AND-NOT and folded into slice52. slice52 must be
        // updated before the relations with slice22 computed next.
        state.slice190 = state.slice150 & ~state.slice190;
        state.slice190 = state.slice109 ^ state.slice190;
        state.slice52 = state.slice190 ^ state.slice52;
        // These steps derive the XOR, AND, one-sided differences and OR of slice22 and the new
        // slice52. For example, slice22 = 1 and slice52 = 0 in a bit gives slice190 = 1, slice109
        // = 0, slice83 = 0, slice116 = 0, slice86 = 1, slice142 = 1 and slice187 = 1.
        state.slice190 = state.slice22 ^ state.slice52;
        state.slice109 = state.slice22 & state.slice52;
        state.slice83 = state.slice52 & ~state.slice109;
        state.slice116 = state.slice52 & ~state.slice22;
        state.slice86 = state.slice22 | state.slice52;
        state.slice142 = state.slice86 & ~state.slice52;
        state.slice187 = state.slice22 & ~state.slice52;
        state.slice182 = state.slice150 & ~state.slice182;
        state.slice182 = state.slice129 ^ state.slice182;
        state.slice104 = state.slice182 ^ state.slice104;
        // slice182 is reused after its value reached slice104. It becomes slice49 & (slice159 ^
        // (slice41 & slice150 & slice25)).
        state.slice182 = state.slice150 & state.slice25;
        state.slice182 = state.slice41 & state.slice182;
        state.slice182 = state.slice159 ^ state.slice182;
        state.slice182 = state.slice49 & state.slice182;
        // slice129 = slice25 | slice150. slice159 is overwritten with slice129 ^ slice41 only
        // after slice181 has read the previous slice159.
        state.slice129 = state.slice25 | state.slice150;
        state.slice181 = state.slice41 & ~state.slice129;
        state.slice181 = state.slice159 ^ state.slice181;
        state.slice181 = state.slice181 & ~state.slice49;
        state.slice159 = state.slice129 ^ state.slice41;
        state.slice182 = state.slice159 ^ state.slice182;
        state.slice96 = state.slice182 ^ state.slice96;
        state.slice115 = state.slice129 ^ state.slice115;
        state.slice115 = state.slice115 | state.slice49;
        state.slice115 = state.slice153 ^ state.slice115;
        // slice75 absorbs slice151 ^ (slice150 & ~old slice75) and is folded into slice82 before
        // slice75 and slice151 are recomputed.
        state.slice75 = state.slice150 & ~state.slice75;
        state.slice75 = state.slice151 ^ state.slice75;
        state.slice82 = state.slice75 ^ state.slice82;
        state.slice75 = state.slice41 & ~state.slice150;
        state.slice75 = state.slice49 & ~state.slice75;
        state.slice151 = state.slice41 & state.slice150;
        state.slice151 = state.slice186 ^ state.slice151;
        state.slice151 = state.slice151 | state.slice49;
        state.slice151 = state.slice25 ^ state.slice151;
        // The slice151 chain applies AND-NOT with slice120, XOR with slice115, an AND-NOT gate
        // under slice17 and XOR with slice96, and the result accumulates into slice149.
        state.slice151 = state.slice151 & ~state.slice120;
        state.slice151 = state.slice115 ^ state.slice151;
        state.slice151 = state.slice17 & ~state.slice151;
        state.slice151 = state.slice96 ^ state.slice151;
        state.slice149 = state.slice151 ^ state.slice149;
        // slice112 follows the same pattern: slice71 ^ (slice150 & ~old slice112) accumulates into
        // slice30. slice112 then becomes slice150 & ~slice25 for the slice71 and slice16 chains.
        state.slice112 = state.slice150 & ~state.slice112;
        state.slice112 = state.slice71 ^ state.slice112;
        state.slice30 = state.slice112 ^ state.slice30;
        state.slice112 = state.slice150 & ~state.slice25;
        state.slice71 = state.slice150 & ~state.slice112;
        state.slice71 = state.slice49 & ~state.slice71;
        state.slice71 = state.slice120 | state.slice71;
        state.slice71 = state.slice143 ^ state.slice71;
        state.slice71 = state.slice17 & ~state.slice71;
        // slice16 receives slice112 ^ old slice16, is ORed with slice120, XORed with slice181,
        // gated by slice17 and XORed with slice157, and then accumulates into slice54.
        state.slice16 = state.slice112 ^ state.slice16;
        state.slice16 = state.slice120 | state.slice16;
        state.slice16 = state.slice181 ^ state.slice16;
        state.slice16 = state.slice17 & state.slice16;
        state.slice16 = state.slice157 ^ state.slice16;
        state.slice54 = state.slice16 ^ state.slice54;
        // With slice54 updated, the following block combines slice54, slice46, slice62, slice22
        // and slice104. Many steps rewrite a field right after its old value was read, so their
        // order cannot change.
        state.slice16 = state.slice54 & state.slice46;
        state.slice157 = state.slice62 & state.slice16;
        state.slice157 = state.slice54 ^ state.slice157;
        state.slice157 = state.slice104 & ~state.slice157;
        state.slice181 = state.slice62 & state.slice16;
        state.slice143 = state.slice62 & ~state.slice54;
        state.slice143 = state.slice46 ^ state.slice143;
        state.slice143 = state.slice143 | state.slice104;
        state.slice151 = state.slice54 & state.slice22;
        state.slice96 = state.slice22 & ~state.slice151;
        state.slice201 = state.slice54 ^ state.slice201;
        state.slice115 = state.slice62 & ~state.slice54;
        state.slice186 = state.slice54 & ~state.slice22;
        // slice182 = slice46 ^ slice54 is the shared difference used by slice159, slice97,
        // slice196, slice183, slice89 and slice180. It stays unchanged until it is replaced by
        // slice41 & slice112.
        state.slice182 = state.slice46 ^ state.slice54;
        state.slice159 = state.slice62 & ~state.slice182;
        state.slice159 = state.slice46 ^ state.slice159;
        state.slice159 = state.slice104 & state.slice159;
        state.slice159 = state.slice54 ^ state.slice159;
        state.slice97 = state.slice62 & ~state.slice182;
        state.slice97 = state.slice16 ^ state.slice97;
        state.slice97 = state.slice97 & ~state.slice104;
        // slice196 and slice183 get the same value here. slice183 is read when slice126 is built,
        // while slice196 is later XORed with slice115, so the two copies diverge.
        state.slice196 = state.slice62 & state.slice182;
        state.slice183 = state.slice62 & state.slice182;
        state.slice89 = state.slice182 ^ state.slice89;
        state.slice89 = state.slice89 & ~state.slice104;
        state.slice180 = state.slice62 & ~state.slice182;
        state.slice191 = state.slice54 & state.slice30;
        // slice197 = slice46 | slice54 feeds slice115. It is then replaced by slice16 ^ (slice62 &
        // ~slice197), and ANDed with slice104 only after slice89 has read it.
        state.slice197 = state.slice46 | state.slice54;
        state.slice115 = state.slice197 ^ state.slice115;
        state.slice126 = state.slice115 | state.slice104;
        state.slice126 = state.slice183 ^ state.slice126;
        state.slice157 = state.slice115 ^ state.slice157;
        state.slice197 = state.slice62 & ~state.slice197;
        state.slice197 = state.slice16 ^ state.slice197;
        state.slice89 = state.slice197 ^ state.slice89;
        state.slice197 = state.slice104 & state.slice197;
        // slice16 is reused again once slice197 and slice181 have read its previous value.
        state.slice16 = state.slice22 & ~state.slice54;
        state.slice115 = state.slice46 & ~state.slice54;
        state.slice196 = state.slice115 ^ state.slice196;
        state.slice143 = state.slice196 ^ state.slice143;
        state.slice196 = state.slice115 | state.slice104;
        state.slice193 = state.slice62 & ~state.slice115;
        state.slice189 = state.slice115 ^ state.slice189;
        state.slice114 = state.slice189 & ~state.slice104;
        state.slice114 = state.slice201 ^ state.slice114;
        state.slice189 = state.slice189 & ~state.slice104;
        state.slice189 = state.slice46 ^ state.slice189;
        // slice115 held slice46 & ~slice54; ORing in slice54 gives slice46 | slice54 per bit.
        // slice178, slice180 and slice183 are built from this value.
        state.slice115 = state.slice115 | state.slice54;
        state.slice178 = state.slice62 & state.slice115;
        state.slice178 = state.slice178 & ~state.slice104;
        state.slice180 = state.slice115 ^ state.slice180;
        state.slice180 = state.slice104 & state.slice180;
        state.slice180 = state.slice183 ^ state.slice180;
        state.slice183 = state.slice62 & state.slice115;
        state.slice183 = state.slice115 ^ state.slice183;
        state.slice183 = state.slice183 & ~state.slice104;
        state.slice183 = state.slice201 ^ state.slice183;
        // slice201 is overwritten with slice54 | slice22 only after slice114 and slice183 have
        // read its prior value. slice115 then becomes slice54 & ~slice22.
        state.slice201 = state.slice54 | state.slice22;
        state.slice115 = state.slice201 & ~state.slice22;
        state.slice128 = state.slice30 | state.slice115;
        // slice170 = slice54 & ~slice46 drives the slice181, slice193 and slice79 terms. At the
        // end of this block it is replaced by slice54 ^ slice22.
        state.slice170 = state.slice54 & ~state.slice46;
        state.slice181 = state.slice170 ^ state.slice181;
        state.slice197 = state.slice181 ^ state.slice197;
        state.slice181 = state.slice181 & ~state.slice104;
        state.slice181 = state.slice54 ^ state.slice181;
        state.slice193 = state.slice170 ^ state.slice193;
        state.slice196 = state.slice193 ^ state.slice196;
        state.slice193 = state.slice62 & state.slice170;
        state.slice193 = state.slice182 ^ state.slice193;
        state.slice178 = state.slice193 ^ state.slice178;
        state.slice79 = state.slice170 ^ state.slice79;
        state.slice193 = state.slice79 & ~state.slice104;
        state.slice193 = state.slice170 ^ state.slice193;
        state.slice79 = state.slice79 & ~state.slice104;
        state.slice79 = state.slice62 ^ state.slice79;
        state.slice170 = state.slice54 ^ state.slice22;
        // slice182 is reused as slice41 & slice112 for the slice75 chain; slice112 still holds
        // slice150 & ~slice25 at this point.
        state.slice182 = state.slice41 & state.slice112;
        state.slice75 = state.slice182 ^ state.slice75;
        state.slice75 = state.slice75 & ~state.slice120;
        state.slice182 = state.slice49 & ~state.slice112;
        state.slice182 = state.slice137 ^ state.slice182;
        state.slice75 = state.slice182 ^ state.slice75;
        state.slice71 = state.slice75 ^ state.slice71;
        // slice71 folds in slice75 and slice48. For example, if every other term is 0 in a bit and
        // slice48 is 1, that bit of slice71 is flipped.
        state.slice71 = state.slice71 ^ state.slice48;
        // slice112 becomes slice129 ^ (slice41 & ~slice112), with slice129 still holding slice25 |
        // slice150. It is then split by slice49 into a new slice129 (AND-NOT) and a new slice112
        // (AND).
        state.slice112 = state.slice41 & ~state.slice112;
        state.slice112 = state.slice129 ^ state.slice112;
        state.slice129 = state.slice49 & ~state.slice112;
        state.slice129 = state.slice67 ^ state.slice129;
        state.slice163 = state.slice129 ^ state.slice163;
        state.slice163 = state.slice17 & ~state.slice163;
        state.slice112 = state.slice49 & state.slice112;
        state.slice112 = state.slice153 ^ state.slice112;
        state.slice117 = state.slice112 ^ state.slice117;
        state.slice163 = state.slice117 ^ state.slice163;
        // slice60 accumulates the slice163 sum. The following steps derive slice22 & slice60 into
        // two fields and slice60 & ~slice142 from it.
        state.slice60 = state.slice163 ^ state.slice60;
        state.slice163 = state.slice22 & state.slice60;
        state.slice117 = state.slice22 & state.slice60;
        state.slice142 = state.slice60 & ~state.slice142;
        // slice106 still holds slice169 ^ slice20 here and is XORed into slice34 and slice198.
        // Those then feed slice199, slice59 and slice64.
        state.slice34 = state.slice106 ^ state.slice34;
        state.slice199 = state.slice34 ^ state.slice199;
        state.slice198 = state.slice106 ^ state.slice198;
        state.slice59 = state.slice198 ^ state.slice59;
        state.slice64 = state.slice59 ^ state.slice64;
        state.slice59 = state.slice48 & ~state.slice106;
        state.slice59 = state.slice169 ^ state.slice59;
        state.slice59 = state.slice59 & ~state.slice66;
        state.slice59 = state.slice87 ^ state.slice59;
        state.slice59 = state.slice138 & ~state.slice59;
        state.slice59 = state.slice64 ^ state.slice59;
        // slice35 accumulates the slice59 sum. The block below builds terms of slice35, slice19,
        // slice51, slice155 and slice27.
        state.slice35 = state.slice59 ^ state.slice35;
        // (slice19 | slice35) & ~slice19 equals slice35 & ~slice19. slice51 | slice59 is then
        // written to four fields, because each copy is combined differently afterwards.
        state.slice59 = state.slice19 | state.slice35;
        state.slice59 = state.slice59 & ~state.slice19;
        state.slice64 = state.slice51 | state.slice59;
        state.slice64 = state.slice19 ^ state.slice64;
        state.slice87 = state.slice51 | state.slice59;
        state.slice169 = state.slice51 | state.slice59;
        state.slice198 = state.slice51 | state.slice59;
        state.slice34 = state.slice19 & ~state.slice35;
        state.slice34 = state.slice34 & ~state.slice51;
        state.slice34 = state.slice59 ^ state.slice34;
        state.slice34 = state.slice155 & ~state.slice34;
        // slice59 is recomputed as slice35 & slice19, and slice112 as slice19 & ~slice59, which is
        // slice19 & ~slice35.
        state.slice59 = state.slice35 & state.slice19;
        state.slice112 = state.slice19 & ~state.slice59;
        state.slice153 = state.slice51 | state.slice112;
        state.slice153 = state.slice59 ^ state.slice153;
        state.slice59 = state.slice35 & ~state.slice19;
        state.slice87 = state.slice59 ^ state.slice87;
        state.slice87 = state.slice155 & ~state.slice87;
        state.slice129 = state.slice59 & ~state.slice51;
        state.slice129 = state.slice155 & ~state.slice129;
        state.slice59 = state.slice59 & ~state.slice51;
        state.slice59 = state.slice112 ^ state.slice59;
        state.slice87 = state.slice59 ^ state.slice87;
        state.slice129 = state.slice59 ^ state.slice129;
        state.slice59 = state.slice155 & state.slice35;
        // slice112 = slice35 ^ slice19. For example, slice35 = 1 and slice19 = 0 gives 1;
        // slice169, which held slice51 | (slice35 & ~slice19) = 1 there, becomes 0 at that bit
        // before slice59 mixes it in.
        state.slice112 = state.slice35 ^ state.slice19;
        state.slice169 = state.slice112 ^ state.slice169;
        state.slice59 = state.slice169 ^ state.slice59;
        state.slice169 = state.slice155 & state.slice112;
        state.slice169 = state.slice64 ^ state.slice169;
        // slice27 and slice155 select which terms reach the combined slice34 and slice169 results,
        // through AND or AND-NOT.
        state.slice169 = state.slice169 & state.slice27;
        state.slice64 = state.slice51 | state.slice112;
        state.slice64 = state.slice35 ^ state.slice64;
        state.slice34 = state.slice64 ^ state.slice34;
        state.slice169 = state.slice34 ^ state.slice169;
        // slice34 and slice169 take the two one-sided masks of slice169 by slice139. slice34 must
        // be computed first because slice169 is overwritten next.
        state.slice34 = state.slice139 & ~state.slice169;
        state.slice169 = state.slice169 & ~state.slice139;
        state.slice64 = state.slice51 | state.slice112;
        state.slice64 = state.slice19 ^ state.slice64;
        state.slice67 = state.slice155 & ~state.slice64;
        state.slice67 = state.slice198 ^ state.slice67;
        state.slice67 = state.slice27 & state.slice67;
        state.slice67 = state.slice87 ^ state.slice67;
        state.slice34 = state.slice67 ^ state.slice34;
        // slice78 accumulates slice34 and is then the selector for eight prepared terms: slice193,
        // slice157, slice114, slice189, slice97, slice126, slice197 and slice79. Each is applied
        // by AND or AND-NOT and followed by an XOR.
        state.slice78 = state.slice34 ^ state.slice78;
        state.slice193 = state.slice78 & state.slice193;
        state.slice193 = state.slice181 ^ state.slice193;
        state.slice157 = state.slice78 & state.slice157;
        state.slice157 = state.slice196 ^ state.slice157;
        state.slice114 = state.slice78 & ~state.slice114;
        state.slice114 = state.slice183 ^ state.slice114;
        state.slice189 = state.slice78 & ~state.slice189;
        state.slice189 = state.slice178 ^ state.slice189;
        state.slice97 = state.slice78 & ~state.slice97;
        state.slice97 = state.slice89 ^ state.slice97;
        state.slice126 = state.slice78 & state.slice126;
        state.slice126 = state.slice180 ^ state.slice126;
        state.slice197 = state.slice78 & ~state.slice197;
        state.slice197 = state.slice143 ^ state.slice197;
        state.slice79 = state.slice78 & state.slice79;
        state.slice79 = state.slice159 ^ state.slice79;
        // slice169 becomes slice67 ^ (slice169 & ~slice139), and slice68 accumulates it.
        state.slice169 = state.slice67 ^ state.slice169;
        state.slice68 = state.slice169 ^ state.slice68;
        state.slice64 = state.slice155 & ~state.slice64;
        state.slice64 = state.slice19 ^ state.slice64;
        state.slice64 = state.slice27 & ~state.slice64;
        state.slice64 = state.slice59 ^ state.slice64;
        state.slice112 = state.slice155 & state.slice112;
        state.slice112 = state.slice153 ^ state.slice112;
        state.slice112 = state.slice27 & state.slice112;
        state.slice112 = state.slice129 ^ state.slice112;
        state.slice129 = state.slice139 & ~state.slice112;
        state.slice129 = state.slice64 ^ state.slice129;
        // slice26 accumulates the slice129 result and, with slice56, forms the split used below:
        // slice26 & ~slice56, slice26 & slice56 and their XORs with slice56.
        state.slice26 = state.slice129 ^ state.slice26;
        state.slice129 = state.slice26 & ~state.slice56;
        // (slice26 & ~slice56) ^ slice56 equals slice26 | slice56, and (slice26 & slice56) ^
        // slice56 equals slice56 & ~slice26.
        state.slice129 = state.slice56 ^ state.slice129;
        state.slice153 = state.slice26 & state.slice56;
        state.slice59 = state.slice26 & state.slice56;
        state.slice59 = state.slice56 ^ state.slice59;
        state.slice169 = state.slice59 & ~state.slice149;
        state.slice169 = state.slice153 ^ state.slice169;
        state.slice59 = state.slice59 & ~state.slice149;
        state.slice153 = state.slice26 & ~state.slice56;
        // slice112 is finished with an XOR of slice138 and then paired with slice98 into AND, OR,
        // XOR and AND-NOT forms. These forms are consumed once slice132 is known.
        state.slice112 = state.slice112 & ~state.slice139;
        state.slice112 = state.slice64 ^ state.slice112;
        state.slice112 = state.slice112 ^ state.slice138;
        state.slice64 = state.slice112 & ~state.slice98;
        // (slice112 & ~slice98) | slice98 reduces to slice112 | slice98, the same bits as slice159
        // computed next.
        state.slice67 = state.slice64 | state.slice98;
        state.slice159 = state.slice112 | state.slice98;
        state.slice143 = state.slice82 | state.slice159;
        state.slice180 = state.slice82 | state.slice159;
        state.slice89 = state.slice112 ^ state.slice98;
        state.slice178 = state.slice98 & state.slice112;
        state.slice183 = state.slice98 & ~state.slice112;
        state.slice180 = state.slice183 ^ state.slice180;
        state.slice196 = state.slice98 & ~state.slice183;
        // slice181 uses the values slice106 and slice173 received in the earlier slice169/slice20
        // block to build the term accumulated into slice140 and then slice147.
        state.slice181 = state.slice48 & state.slice106;
        state.slice181 = state.slice173 ^ state.slice181;
        state.slice140 = state.slice181 ^ state.slice140;
        state.slice140 = state.slice140 & ~state.slice66;
        state.slice140 = state.slice199 ^ state.slice140;
        state.slice140 = state.slice138 & state.slice140;
        state.slice140 = state.slice200 ^ state.slice140;
        // slice147 accumulates the slice140 term. It then selects, by AND or AND-NOT, fields such
        // as slice63, slice119, slice171, slice29, slice156, slice108 and slice177.
        state.slice147 = state.slice140 ^ state.slice147;
        // slice140 temporarily holds slice15 ^ slice147 and is read when slice171 is finished.
        // slice15 itself is updated later with slice147 & ~slice15.
        state.slice140 = state.slice15 ^ state.slice147;
        state.slice200 = state.slice51 | state.slice147;
        state.slice199 = state.slice147 & ~state.slice63;
        state.slice199 = state.slice156 ^ state.slice199;
        state.slice199 = state.slice45 | state.slice199;
        state.slice181 = state.slice119 & ~state.slice147;
        state.slice181 = state.slice202 ^ state.slice181;
        state.slice181 = state.slice45 | state.slice181;
        // slice171 first reads its own old value, is XORed with slice18 and folded into slice199,
        // and only then is rebuilt from slice147 & slice29.
        state.slice171 = state.slice147 & ~state.slice171;
        state.slice171 = state.slice18 ^ state.slice171;
        state.slice199 = state.slice171 ^ state.slice199;
        state.slice171 = state.slice147 & state.slice29;
        state.slice171 = state.slice33 ^ state.slice171;
        state.slice171 = state.slice45 | state.slice171;
        state.slice171 = state.slice140 ^ state.slice171;
        state.slice156 = state.slice147 & ~state.slice156;
        state.slice156 = state.slice63 ^ state.slice156;
        state.slice156 = state.slice45 | state.slice156;
        // (slice147 & slice119) ^ slice119 equals slice119 & ~slice147. Because (slice63 &
        // ~slice45) ^ slice63 equals slice63 & slice45, slice140 becomes (slice63 & slice45) |
        // slice53.
        state.slice63 = state.slice147 & state.slice119;
        state.slice63 = state.slice119 ^ state.slice63;
        state.slice140 = state.slice63 & ~state.slice45;
        state.slice140 = state.slice63 ^ state.slice140;
        state.slice140 = state.slice140 | state.slice53;
        // slice63 is reused as slice147 & ~slice108 and combined with slice123 and slice51 for
        // slice33, slice18 and slice173.
        state.slice63 = state.slice147 & ~state.slice108;
        state.slice33 = state.slice123 & state.slice63;
        state.slice18 = state.slice63 ^ state.slice123;
        state.slice18 = state.slice18 & state.slice51;
        state.slice18 = state.slice18 & ~state.slice202;
        state.slice173 = state.slice63 & state.slice51;
        state.slice177 = state.slice147 & ~state.slice177;
        state.slice177 = state.slice152 ^ state.slice177;
        state.slice32 = state.slice177 ^ state.slice32;
        state.slice140 = state.slice32 ^ state.slice140;
        // slice127 accumulates this sum. slice140 is then reused as slice56 ^ slice127 for the
        // long run over slice26, slice127, slice56 and slice149 that follows.
        state.slice127 = state.slice140 ^ state.slice127;
        state.slice140 = state.slice56 ^ state.slice127;
        state.slice32 = state.slice140 ^ state.slice26;
        state.slice32 = state.slice32 | state.slice149;
        state.slice177 = state.slice26 & ~state.slice140;
        state.slice152 = state.slice26 & ~state.slice140;
        state.slice152 = state.slice140 ^ state.slice152;
        state.slice152 = state.slice152 | state.slice149;
        // slice34 = slice127 & ~slice56 is the pivot of several terms. slice87 applies slice127 &
        // ~slice34, which equals slice127 & slice56.
        state.slice34 = state.slice127 & ~state.slice56;
        state.slice153 = state.slice34 ^ state.slice153;
        state.slice153 = state.slice149 & state.slice153;
        state.slice153 = state.slice129 ^ state.slice153;
        state.slice87 = state.slice127 & ~state.slice34;
        state.slice87 = state.slice26 & ~state.slice87;
        state.slice87 = state.slice34 ^ state.slice87;
        state.slice87 = state.slice87 | state.slice149;
        state.slice198 = state.slice26 & state.slice34;
        state.slice198 = state.slice198 & ~state.slice149;
        state.slice75 = state.slice34 & ~state.slice149;
        state.slice75 = state.slice26 ^ state.slice75;
        state.slice182 = state.slice34 ^ state.slice26;
        state.slice137 = state.slice182 | state.slice149;
        state.slice137 = state.slice129 ^ state.slice137;
        state.slice129 = state.slice26 & ~state.slice34;
        state.slice129 = state.slice140 ^ state.slice129;
        state.slice140 = state.slice129 | state.slice149;
        state.slice129 = state.slice129 ^ state.slice149;
        // slice23 = slice56 & ~slice127 mirrors slice34, and slice177 = slice127 | slice23 then
        // equals slice127 | slice56.
        state.slice23 = state.slice56 & ~state.slice127;
        state.slice177 = state.slice23 ^ state.slice177;
        state.slice59 = state.slice177 ^ state.slice59;
        state.slice177 = state.slice127 | state.slice23;
        state.slice100 = state.slice26 & state.slice177;
        state.slice100 = state.slice23 ^ state.slice100;
        state.slice194 = state.slice149 & state.slice177;
        state.slice194 = state.slice182 ^ state.slice194;
        state.slice182 = state.slice26 & state.slice177;
        state.slice182 = state.slice34 ^ state.slice182;
        state.slice182 = state.slice182 ^ state.slice149;
        state.slice175 = state.slice26 & state.slice177;
        state.slice175 = state.slice127 ^ state.slice175;
        state.slice175 = state.slice175 | state.slice149;
        state.slice23 = state.slice26 & state.slice23;
        state.slice23 = state.slice34 ^ state.slice23;
        state.slice175 = state.slice23 ^ state.slice175;
        // slice87 consumes the first slice26 & slice127 value. slice23 is then recomputed and
        // combined with slice34 = slice56 & slice127.
        state.slice23 = state.slice26 & state.slice127;
        state.slice87 = state.slice23 ^ state.slice87;
        state.slice23 = state.slice26 & state.slice127;
        state.slice34 = state.slice56 & state.slice127;
        state.slice23 = state.slice34 ^ state.slice23;
        state.slice152 = state.slice23 ^ state.slice152;
        state.slice34 = state.slice34 ^ state.slice26;
        state.slice140 = state.slice34 ^ state.slice140;
        // slice34 ends as slice100 ^ ((slice177 ^ (slice26 & ~(slice127 | slice56))) & ~slice149),
        // with slice100 still holding slice23 ^ (slice26 & slice177) from above.
        state.slice34 = state.slice127 | state.slice56;
        state.slice34 = state.slice26 & ~state.slice34;
        state.slice34 = state.slice177 ^ state.slice34;
        state.slice34 = state.slice34 & ~state.slice149;
        state.slice34 = state.slice100 ^ state.slice34;
        // slice111 reads its old value masked by slice147 before slice113 is overwritten, so the
        // XOR sees the incoming slice113.
        state.slice111 = state.slice147 & ~state.slice111;
        state.slice111 = state.slice113 ^ state.slice111;
        state.slice111 = state.slice111 & ~state.slice45;
        state.slice113 = state.slice108 ^ state.slice147;
        state.slice173 = state.slice113 ^ state.slice173;
        state.slice173 = state.slice202 | state.slice173;
        // slice177 = slice108 & slice147 is the new pivot. slice123 & ~slice177 is taken several
        // times because each copy is combined with a different field.
        state.slice100 = state.slice123 & state.slice147;
        state.slice177 = state.slice108 & state.slice147;
        state.slice100 = state.slice177 ^ state.slice100;
        state.slice100 = state.slice51 | state.slice100;
        state.slice23 = state.slice123 & ~state.slice177;
        state.slice23 = state.slice177 ^ state.slice23;
        state.slice23 = state.slice23 & ~state.slice202;
        state.slice168 = state.slice123 & ~state.slice177;
        state.slice168 = state.slice63 ^ state.slice168;
        state.slice168 = state.slice168 & ~state.slice51;
        state.slice148 = state.slice123 & ~state.slice177;
        state.slice148 = state.slice147 ^ state.slice148;
        state.slice168 = state.slice148 ^ state.slice168;
        state.slice18 = state.slice168 ^ state.slice18;
        state.slice18 = state.slice155 | state.slice18;
        state.slice168 = state.slice123 & state.slice177;
        state.slice168 = state.slice63 ^ state.slice168;
        state.slice168 = state.slice168 & ~state.slice51;
        state.slice148 = state.slice147 & ~state.slice177;
        state.slice148 = state.slice123 & ~state.slice148;
        state.slice165 = state.slice123 & state.slice177;
        state.slice165 = state.slice51 | state.slice165;
        state.slice165 = state.slice113 ^ state.slice165;
        state.slice23 = state.slice165 ^ state.slice23;
        state.slice18 = state.slice23 ^ state.slice18;
        // slice132 accumulates the slice18 sum and then selects among the slice112/slice98 terms
        // prepared earlier. slice183 still holds slice98 & ~slice112 here.
        state.slice132 = state.slice18 ^ state.slice132;
        state.slice67 = state.slice132 & state.slice67;
        state.slice67 = state.slice183 ^ state.slice67;
        state.slice67 = state.slice82 | state.slice67;
        // (slice132 & ~slice183) ^ slice183 equals slice132 | slice183. The AND form computed
        // later gives slice183 & ~slice132.
        state.slice18 = state.slice132 & ~state.slice183;
        state.slice18 = state.slice183 ^ state.slice18;
        state.slice23 = state.slice82 | state.slice18;
        state.slice165 = state.slice132 & ~state.slice183;
        state.slice113 = state.slice132 & state.slice183;
        state.slice113 = state.slice98 ^ state.slice113;
        state.slice87 = state.slice132 & state.slice87;
        state.slice87 = state.slice140 ^ state.slice87;
        state.slice140 = state.slice132 & state.slice112;
        state.slice140 = state.slice89 ^ state.slice140;
        state.slice161 = state.slice82 | state.slice140;
        state.slice141 = state.slice82 | state.slice140;
        state.slice80 = state.slice132 & state.slice89;
        state.slice143 = state.slice80 ^ state.slice143;
        state.slice80 = state.slice132 & state.slice64;
        state.slice158 = state.slice132 & state.slice112;
        state.slice158 = state.slice158 & ~state.slice82;
        state.slice158 = state.slice113 ^ state.slice158;
        state.slice32 = state.slice132 & ~state.slice32;
        state.slice32 = state.slice75 ^ state.slice32;
        state.slice32 = state.slice176 & state.slice32;
        state.slice64 = state.slice64 ^ state.slice132;
        state.slice64 = state.slice82 | state.slice64;
        state.slice64 = state.slice18 ^ state.slice64;
        // slice18 reads slice183 before slice183 is overwritten with slice132 & slice183 and then
        // extended by slice112 and slice82.
        state.slice18 = state.slice132 & state.slice183;
        state.slice18 = state.slice183 ^ state.slice18;
        state.slice18 = state.slice18 & ~state.slice82;
        state.slice75 = state.slice82 & ~state.slice132;
        state.slice183 = state.slice132 & state.slice183;
        state.slice183 = state.slice112 ^ state.slice183;
        state.slice183 = state.slice82 | state.slice183;
        state.slice113 = state.slice132 & ~state.slice112;
        state.slice113 = state.slice98 ^ state.slice113;
        state.slice105 = state.slice113 & state.slice82;
        state.slice105 = state.slice140 ^ state.slice105;
        state.slice141 = state.slice113 ^ state.slice141;
        state.slice178 = state.slice132 & state.slice178;
        state.slice178 = state.slice159 ^ state.slice178;
        state.slice161 = state.slice178 ^ state.slice161;
        state.slice178 = state.slice132 & ~state.slice98;
        state.slice178 = state.slice112 ^ state.slice178;
        state.slice183 = state.slice178 ^ state.slice183;
        state.slice175 = state.slice132 & ~state.slice175;
        state.slice175 = state.slice34 ^ state.slice175;
        state.slice178 = state.slice132 & ~state.slice112;
        state.slice178 = state.slice159 ^ state.slice178;
        state.slice198 = state.slice132 & ~state.slice198;
        state.slice198 = state.slice129 ^ state.slice198;
        state.slice32 = state.slice198 ^ state.slice32;
        // slice29 accumulates slice32 after the slice176 gate. slice32 is then reused for a new
        // term from slice89, slice196 and slice82.
        state.slice29 = state.slice32 ^ state.slice29;
        state.slice32 = state.slice132 & ~state.slice89;
        state.slice32 = state.slice196 ^ state.slice32;
        state.slice32 = state.slice82 | state.slice32;
        state.slice32 = state.slice178 ^ state.slice32;
        state.slice178 = state.slice132 & state.slice112;
        state.slice178 = state.slice112 ^ state.slice178;
        state.slice23 = state.slice178 ^ state.slice23;
        state.slice182 = state.slice182 | state.slice132;
        state.slice182 = state.slice34 ^ state.slice182;
        state.slice152 = state.slice132 & ~state.slice152;
        state.slice152 = state.slice153 ^ state.slice152;
        state.slice152 = state.slice152 & state.slice176;
        state.slice152 = state.slice87 ^ state.slice152;
        // slice120 accumulates slice152. The earlier uses of slice120 as a gate in this call
        // therefore saw its incoming value.
        state.slice120 = state.slice152 ^ state.slice120;
        state.slice59 = state.slice132 & state.slice59;
        state.slice59 = state.slice169 ^ state.slice59;
        state.slice59 = state.slice176 & ~state.slice59;
        state.slice59 = state.slice175 ^ state.slice59;
        // slice59 accumulates slice91, and slice175 then stores its bitwise complement. For
        // example, a bit of slice59 equal to 1 is 0 in slice175. slice137 and slice182 follow the
        // same pattern just below.
        state.slice59 = state.slice59 ^ state.slice91;
        state.slice175 = ~state.slice59;
        state.slice137 = state.slice132 & ~state.slice137;
        state.slice137 = state.slice194 ^ state.slice137;
        state.slice137 = state.slice176 & ~state.slice137;
        state.slice137 = state.slice182 ^ state.slice137;
        state.slice137 = state.slice137 ^ state.slice51;
        state.slice182 = ~state.slice137;
        // slice89 gets slice132 XORed in and slice67 absorbs it. slice89 is then free for a new
        // slice123 & ~slice147 term.
        state.slice89 = state.slice89 ^ state.slice132;
        state.slice67 = state.slice89 ^ state.slice67;
        state.slice162 = state.slice147 & state.slice162;
        state.slice162 = state.slice202 ^ state.slice162;
        state.slice156 = state.slice162 ^ state.slice156;
        state.slice156 = state.slice53 | state.slice156;
        state.slice162 = state.slice123 & state.slice147;
        state.slice162 = state.slice147 ^ state.slice162;
        state.slice162 = state.slice162 & ~state.slice51;
        state.slice162 = state.slice108 ^ state.slice162;
        state.slice162 = state.slice202 | state.slice162;
        state.slice89 = state.slice123 & ~state.slice147;
        state.slice89 = state.slice89 & ~state.slice51;
        state.slice15 = state.slice147 & ~state.slice15;
        state.slice15 = state.slice42 ^ state.slice15;
        state.slice181 = state.slice15 ^ state.slice181;
        state.slice156 = state.slice181 ^ state.slice156;
        // slice66 accumulates the slice156 sum. slice66 & ~slice71 is then stored in both slice156
        // and slice181, because each is later combined with a different field.
        state.slice66 = state.slice156 ^ state.slice66;
        state.slice156 = state.slice66 & ~state.slice71;
        state.slice181 = state.slice66 & ~state.slice71;
        state.slice88 = state.slice147 & ~state.slice88;
        state.slice88 = state.slice119 ^ state.slice88;
        state.slice88 = state.slice88 & ~state.slice45;
        state.slice145 = state.slice147 & ~state.slice145;
        state.slice145 = state.slice72 ^ state.slice145;
        state.slice111 = state.slice145 ^ state.slice111;
        state.slice111 = state.slice111 & ~state.slice53;
        state.slice111 = state.slice199 ^ state.slice111;
        // slice70 accumulates slice111 and then selects the slice189, slice79, slice193 and
        // slice114 terms prepared under slice78. Each result is folded into a different
        // accumulated field.
        state.slice70 = state.slice111 ^ state.slice70;
        state.slice189 = state.slice70 & ~state.slice189;
        state.slice189 = state.slice197 ^ state.slice189;
        state.slice139 = state.slice189 ^ state.slice139;
        // slice189 is reused to hold the bitwise complement of the updated slice139. slice97 and
        // slice193 receive complements of slice79 and slice101 in the same way.
        state.slice189 = ~state.slice139;
        state.slice79 = state.slice70 & state.slice79;
        state.slice79 = state.slice97 ^ state.slice79;
        state.slice79 = state.slice79 ^ state.slice202;
        state.slice97 = ~state.slice79;
        state.slice193 = state.slice70 & ~state.slice193;
        state.slice193 = state.slice126 ^ state.slice193;
        state.slice101 = state.slice193 ^ state.slice101;
        state.slice193 = ~state.slice101;
        state.slice114 = state.slice70 & state.slice114;
        state.slice114 = state.slice157 ^ state.slice114;
        state.slice25 = state.slice114 ^ state.slice25;
        // slice114 is reused: first slice147 ^ slice123, which goes into slice100, then slice108 |
        // slice147 as the mask for the slice157, slice177 and slice33 terms.
        state.slice114 = state.slice147 ^ state.slice123;
        state.slice100 = state.slice114 ^ state.slice100;
        state.slice114 = state.slice108 | state.slice147;
        state.slice157 = state.slice123 & ~state.slice114;
        state.slice157 = state.slice177 ^ state.slice157;
        state.slice177 = state.slice123 & state.slice114;
        state.slice177 = state.slice114 ^ state.slice177;
        state.slice177 = state.slice51 | state.slice177;
        state.slice177 = state.slice157 ^ state.slice177;
        state.slice33 = state.slice114 ^ state.slice33;
        state.slice33 = state.slice33 & ~state.slice202;
        state.slice33 = state.slice177 ^ state.slice33;
        state.slice177 = state.slice123 & ~state.slice114;
        state.slice177 = state.slice108 ^ state.slice177;
        state.slice177 = state.slice177 & ~state.slice51;
        state.slice177 = state.slice195 ^ state.slice177;
        state.slice173 = state.slice177 ^ state.slice173;
        state.slice177 = state.slice123 & ~state.slice114;
        state.slice177 = state.slice63 ^ state.slice177;
        state.slice177 = state.slice177 & state.slice51;
        state.slice177 = state.slice108 ^ state.slice177;
        state.slice162 = state.slice177 ^ state.slice162;
        state.slice162 = state.slice162 | state.slice155;
        state.slice162 = state.slice33 ^ state.slice162;
        // slice20 accumulates slice162. Its new value, with slice99, slice36, slice66 and slice71,
        // drives the long block that builds terms such as slice33, slice111, slice129 and
        // slice102.
        state.slice20 = state.slice162 ^ state.slice20;
        state.slice162 = state.slice20 & ~state.slice99;
        state.slice33 = state.slice20 & ~state.slice71;
        state.slice177 = state.slice20 & ~state.slice33;
        state.slice177 = state.slice66 & ~state.slice177;
        state.slice181 = state.slice33 ^ state.slice181;
        state.slice63 = state.slice33 ^ state.slice66;
        state.slice195 = state.slice66 & state.slice33;
        state.slice157 = state.slice66 & state.slice33;
        state.slice126 = state.slice20 & ~state.slice99;
        state.slice126 = state.slice36 ^ state.slice126;
        state.slice197 = state.slice20 & ~state.slice36;
        // slice111 is first slice20 ^ slice36 and later (slice36 | slice20) & ~slice36, which is
        // slice20 & ~slice36. Each form is consumed before the next overwrite.
        state.slice111 = state.slice20 ^ state.slice36;
        state.slice199 = state.slice99 | state.slice111;
        state.slice145 = state.slice111 & ~state.slice99;
        state.slice72 = state.slice99 | state.slice111;
        state.slice119 = state.slice111 & ~state.slice99;
        state.slice15 = state.slice66 & state.slice20;
        state.slice194 = state.slice66 & ~state.slice20;
        state.slice169 = state.slice99 | state.slice20;
        state.slice169 = state.slice111 ^ state.slice169;
        state.slice111 = state.slice36 | state.slice20;
        state.slice152 = state.slice99 | state.slice111;
        state.slice111 = state.slice111 & ~state.slice36;
        state.slice87 = state.slice99 | state.slice111;
        state.slice152 = state.slice111 ^ state.slice152;
        state.slice111 = state.slice66 & state.slice20;
        state.slice153 = state.slice66 & ~state.slice20;
        state.slice34 = state.slice71 | state.slice20;
        state.slice178 = state.slice34 ^ state.slice66;
        state.slice196 = state.slice66 & ~state.slice34;
        state.slice196 = state.slice71 ^ state.slice196;
        state.slice198 = state.slice66 & ~state.slice34;
        state.slice156 = state.slice34 ^ state.slice156;
        state.slice156 = state.slice112 & ~state.slice156;
        state.slice34 = state.slice66 & ~state.slice20;
        state.slice34 = state.slice33 ^ state.slice34;
        // slice129 = slice20 & slice36, so slice159 = slice36 & ~slice129 equals slice36 &
        // ~slice20.
        state.slice129 = state.slice20 & state.slice36;
        state.slice159 = state.slice36 & ~state.slice129;
        state.slice199 = state.slice159 ^ state.slice199;
        state.slice119 = state.slice159 ^ state.slice119;
        state.slice113 = state.slice99 | state.slice159;
        state.slice113 = state.slice159 ^ state.slice113;
        state.slice154 = state.slice129 ^ state.slice154;
        // slice129 is reused as slice71 & ~slice20 and XORed into several fields. slice140 =
        // slice129 | slice20 reduces to slice71 | slice20.
        state.slice129 = state.slice71 & ~state.slice20;
        state.slice159 = state.slice66 & ~state.slice129;
        state.slice177 = state.slice129 ^ state.slice177;
        state.slice111 = state.slice129 ^ state.slice111;
        state.slice157 = state.slice129 ^ state.slice157;
        state.slice140 = state.slice129 | state.slice20;
        state.slice195 = state.slice140 ^ state.slice195;
        state.slice159 = state.slice140 ^ state.slice159;
        state.slice159 = state.slice112 & state.slice159;
        state.slice140 = state.slice66 & ~state.slice129;
        state.slice140 = state.slice129 ^ state.slice140;
        state.slice85 = state.slice66 & state.slice129;
        state.slice85 = state.slice33 ^ state.slice85;
        state.slice153 = state.slice129 ^ state.slice153;
        state.slice172 = state.slice129 ^ state.slice66;
        state.slice103 = state.slice66 & state.slice20;
        state.slice103 = state.slice71 ^ state.slice103;
        state.slice102 = state.slice71 ^ state.slice20;
        state.slice58 = state.slice66 & state.slice102;
        state.slice58 = state.slice71 ^ state.slice58;
        state.slice107 = state.slice102 ^ state.slice66;
        state.slice194 = state.slice102 ^ state.slice194;
        state.slice102 = state.slice36 & ~state.slice20;
        state.slice162 = state.slice102 ^ state.slice162;
        state.slice84 = state.slice20 ^ state.slice99;
        // With slice114 = slice108 | slice147, masking out slice147 leaves slice108 & ~slice147.
        state.slice114 = state.slice114 & ~state.slice147;
        // slice51 reads its own value through the OR after all its earlier uses as a gate in this
        // call. The result accumulates into slice130.
        state.slice51 = state.slice51 | state.slice114;
        state.slice51 = state.slice148 ^ state.slice51;
        state.slice51 = state.slice51 & ~state.slice202;
        state.slice148 = state.slice123 & ~state.slice147;
        state.slice148 = state.slice147 ^ state.slice148;
        state.slice168 = state.slice148 ^ state.slice168;
        state.slice51 = state.slice168 ^ state.slice51;
        state.slice51 = state.slice51 & ~state.slice155;
        state.slice51 = state.slice173 ^ state.slice51;
        state.slice130 = state.slice51 ^ state.slice130;
        // slice130 and slice104 are combined into several forms. slice168 and slice133 receive the
        // same OR value, and slice148, slice124 and slice51 the same AND-NOT value.
        state.slice51 = state.slice104 & ~state.slice130;
        state.slice173 = state.slice104 ^ state.slice130;
        state.slice168 = state.slice130 | state.slice104;
        state.slice148 = state.slice104 & ~state.slice130;
        state.slice133 = state.slice130 | state.slice104;
        state.slice124 = state.slice104 & ~state.slice130;
        // Because (slice104 & ~slice130) ^ slice104 equals slice104 & slice130, slice50 becomes
        // slice149 & ~(slice104 & slice130 & slice127).
        state.slice50 = state.slice104 & ~state.slice130;
        state.slice50 = state.slice104 ^ state.slice50;
        state.slice50 = state.slice50 & state.slice127;
        state.slice50 = state.slice149 & ~state.slice50;
        state.slice93 = state.slice147 & ~state.slice93;
        state.slice93 = state.slice42 ^ state.slice93;
        state.slice88 = state.slice93 ^ state.slice88;
        state.slice88 = state.slice88 | state.slice53;
        state.slice88 = state.slice171 ^ state.slice88;
        // slice44 accumulates slice88 and then drives terms with slice86, slice187, slice60,
        // slice52, slice22 and slice68.
        state.slice44 = state.slice88 ^ state.slice44;
        state.slice88 = state.slice86 & ~state.slice44;
        state.slice88 = state.slice52 ^ state.slice88;
        state.slice88 = state.slice60 | state.slice88;
        // (slice187 & ~slice44) ^ slice187 equals slice187 & slice44, which slice93 masks by
        // ~slice60.
        state.slice171 = state.slice187 & ~state.slice44;
        state.slice171 = state.slice187 ^ state.slice171;
        state.slice93 = state.slice171 & ~state.slice60;
        state.slice197 = state.slice197 & state.slice44;
        state.slice197 = state.slice113 ^ state.slice197;
        state.slice197 = state.slice52 & state.slice197;
        state.slice42 = state.slice44 | state.slice86;
        state.slice42 = state.slice22 ^ state.slice42;
        state.slice42 = state.slice60 & ~state.slice42;
        state.slice145 = state.slice44 & ~state.slice145;
        state.slice145 = state.slice152 ^ state.slice145;
        state.slice152 = state.slice116 & ~state.slice44;
        // (slice44 | slice52) ^ slice52 equals slice44 & ~slice52.
        state.slice166 = state.slice44 | state.slice52;
        state.slice166 = state.slice52 ^ state.slice166;
        state.slice93 = state.slice166 ^ state.slice93;
        state.slice163 = state.slice166 ^ state.slice163;
        state.slice163 = state.slice68 & ~state.slice163;
        state.slice163 = state.slice93 ^ state.slice163;
        state.slice166 = state.slice166 & ~state.slice60;
        // slice60 & ~(slice44 | slice22) is computed three times, once each for slice125, slice28
        // and slice93.
        state.slice93 = state.slice44 | state.slice22;
        state.slice125 = state.slice60 & ~state.slice93;
        state.slice125 = state.slice116 ^ state.slice125;
        state.slice125 = state.slice68 & state.slice125;
        state.slice28 = state.slice60 & ~state.slice93;
        state.slice28 = state.slice152 ^ state.slice28;
        state.slice125 = state.slice28 ^ state.slice125;
        state.slice93 = state.slice60 & ~state.slice93;
        state.slice93 = state.slice52 ^ state.slice93;
        state.slice93 = state.slice68 & ~state.slice93;
        state.slice83 = state.slice44 | state.slice83;
        state.slice83 = state.slice86 ^ state.slice83;
        state.slice142 = state.slice83 ^ state.slice142;
        state.slice93 = state.slice142 ^ state.slice93;
        state.slice142 = state.slice190 ^ state.slice44;
        state.slice166 = state.slice142 ^ state.slice166;
        state.slice199 = state.slice199 & ~state.slice44;
        state.slice199 = state.slice113 ^ state.slice199;
        state.slice199 = state.slice52 & ~state.slice199;
        state.slice113 = state.slice109 & ~state.slice44;
        state.slice113 = state.slice187 ^ state.slice113;
        state.slice117 = state.slice113 ^ state.slice117;
        state.slice117 = state.slice68 & state.slice117;
        state.slice88 = state.slice113 ^ state.slice88;
        state.slice109 = state.slice109 & ~state.slice44;
        state.slice109 = state.slice60 & ~state.slice109;
        state.slice109 = state.slice142 ^ state.slice109;
        state.slice126 = state.slice44 & state.slice126;
        state.slice126 = state.slice84 ^ state.slice126;
        state.slice84 = state.slice60 | state.slice44;
        state.slice117 = state.slice84 ^ state.slice117;
        state.slice72 = state.slice44 | state.slice72;
        state.slice72 = state.slice102 ^ state.slice72;
        state.slice72 = state.slice52 & state.slice72;
        state.slice72 = state.slice126 ^ state.slice72;
        state.slice102 = state.slice44 & state.slice102;
        state.slice102 = state.slice87 ^ state.slice102;
        state.slice102 = state.slice52 & ~state.slice102;
        state.slice102 = state.slice145 ^ state.slice102;
        state.slice145 = state.slice187 & ~state.slice44;
        state.slice145 = state.slice190 ^ state.slice145;
        state.slice145 = state.slice145 & ~state.slice60;
        state.slice145 = state.slice171 ^ state.slice145;
        state.slice145 = state.slice68 & ~state.slice145;
        state.slice162 = state.slice44 & state.slice162;
        state.slice162 = state.slice169 ^ state.slice162;
        state.slice199 = state.slice162 ^ state.slice199;
        state.slice119 = state.slice44 & ~state.slice119;
        state.slice119 = state.slice154 ^ state.slice119;
        state.slice197 = state.slice119 ^ state.slice197;
        state.slice119 = state.slice86 & ~state.slice44;
        state.slice119 = state.slice116 ^ state.slice119;
        state.slice119 = state.slice119 & ~state.slice60;
        state.slice119 = state.slice142 ^ state.slice119;
        state.slice145 = state.slice119 ^ state.slice145;
        state.slice190 = state.slice44 | state.slice190;
        state.slice190 = state.slice86 ^ state.slice190;
        state.slice42 = state.slice190 ^ state.slice42;
        state.slice42 = state.slice68 & ~state.slice42;
        state.slice42 = state.slice166 ^ state.slice42;
        state.slice166 = state.slice22 & ~state.slice44;
        state.slice166 = state.slice22 ^ state.slice166;
        state.slice166 = state.slice166 & ~state.slice60;
        state.slice166 = state.slice44 ^ state.slice166;
        state.slice166 = state.slice68 & state.slice166;
        state.slice166 = state.slice88 ^ state.slice166;
        state.slice187 = state.slice187 & ~state.slice44;
        state.slice187 = state.slice187 & state.slice60;
        state.slice187 = state.slice68 & ~state.slice187;
        state.slice187 = state.slice109 ^ state.slice187;
        // slice109 is reused as slice123 & slice108 & ~slice147 for the slice200 and slice89
        // terms.
        state.slice109 = state.slice108 & ~state.slice147;
        state.slice109 = state.slice123 & state.slice109;
        state.slice200 = state.slice109 ^ state.slice200;
        state.slice200 = state.slice202 | state.slice200;
        state.slice200 = state.slice114 ^ state.slice200;
        state.slice200 = state.slice200 & ~state.slice155;
        state.slice89 = state.slice109 ^ state.slice89;
        state.slice89 = state.slice202 | state.slice89;
        state.slice89 = state.slice100 ^ state.slice89;
        state.slice200 = state.slice89 ^ state.slice200;
        // slice38 accumulates the combination of the slice200 and slice89 terms.
        state.slice38 = state.slice200 ^ state.slice38;
        // slice106 is last reassigned to slice48 & ~slice106, reading the slice169 ^ slice20 value
        // it got in the earlier block.
        state.slice106 = state.slice48 & ~state.slice106;
    }
}
