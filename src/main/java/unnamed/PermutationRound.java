/*
 * Runs a fixed, branch-free sequence of bitwise AND, OR, XOR and AND-NOT assignments over the
 * integer fields of a single PermutationState, so each bit of every result depends only on the
 * same bit of its operands. The state object is supplied once at construction. Each transform call
 * rewrites its fields in place, starting from whatever an earlier call or other code left there.
 * With no local variables, many fields act first as inputs, then as scratch space, and some finish
 * as their entry value XORed with a computed term. Because later steps read values that earlier
 * steps have just written, the statement order fixes the outcome.
 */
package unnamed;

/**
 * Holds nothing but the state reference. Two instances built on the same PermutationState
 * therefore act on the same fields, and calling transform on one and then the other gives the same
 * result as calling transform twice on either.
 */
final class PermutationRound implements BlockTransform {
	/**
	 * Only the constructor assigns this field within this class. transform dereferences it on
	 * every field access and keeps no copy, so changes that other holders make to the same object
	 * between calls feed straight into the next call.
	 */
	private PermutationState state;

	/**
	 * Keeps the caller's reference rather than a copy, so every transform call changes that same
	 * PermutationState for all who hold it. A null argument is stored as is.
	 */
	PermutationRound(PermutationState state) {
		this.state = state;
	}
	
	// Applies a fixed boolean circuit to the shared state; the arguments are not used.
	@Override
	public final void transform(byte[] ignored1, byte[] ignored2) {
		// Neither array argument is dereferenced, so null arrays are accepted. A null state, by
		// contrast, makes this first field access throw NullPointerException before any field has
		// changed. The method declares no locals, so every intermediate value is parked in a state
		// field.
		state.slice181 = state.slice148 ^ state.slice181;
		// Keeps the bits of slice77 where slice148 and slice181 agree and clears the rest.
		// Example: slice148 = 0b1100 and slice181 = 0b1010 give 0b0110 on the line above; with
		// slice77 = 0b0111 the AND-NOT yields 0b0001.
		state.slice181 = state.slice77 & (~ state.slice181);
		// Reads slice113 as it was on entry. slice113 is not reassigned until the later step that
		// ANDs its own entry value with the complement of slice23, so both reads see the same
		// incoming value.
		state.slice111 = state.slice113 ^ state.slice111;
		state.slice179 = state.slice111 ^ state.slice179;
		state.slice83 = state.slice179 ^ state.slice83;
		state.slice181 = state.slice83 ^ state.slice181;
		// slice99 becomes its entry value XORed with the chain built so far, and this new value is
		// the main input of the next stretch. Near the end slice99 is XORed once more, so on
		// return it holds the entry value combined with two computed terms.
		state.slice99 = state.slice181 ^ state.slice99;
		state.slice165 = state.slice99 ^ state.slice165;
		// Overwrites slice181 without reading it. The value built in the preceding steps survives
		// only through slice99 and slice165, which were derived from it first; moving this line
		// above those two would change both.
		state.slice181 = state.slice44 | state.slice165;
		state.slice83 = state.slice52 ^ state.slice99;
		state.slice166 = state.slice83 ^ state.slice166;
		state.slice166 = state.slice166 & (~ state.slice44);
		state.slice179 = state.slice36 | state.slice83;
		// The OR followed by XOR with slice83 reduces to slice36 AND-NOT slice83: bits set in
		// slice83 cancel, and bits only in slice36 stay. Example: slice36 = 0b1100 and slice83 =
		// 0b1010 give OR 0b1110, then XOR 0b0100, which equals 0b1100 & ~0b1010.
		state.slice179 = state.slice83 ^ state.slice179;
		state.slice179 = state.slice44 | state.slice179;
		state.slice111 = state.slice52 & (~ state.slice99);
		// slice111 here is slice52 AND-NOT slice99, so ORing slice99 back in gives slice52 |
		// slice99. The next two lines then clear slice36's bits and XOR with slice99.
		state.slice148 = state.slice111 | state.slice99;
		state.slice148 = state.slice148 & (~ state.slice36);
		state.slice148 = state.slice99 ^ state.slice148;
		// slice140 is XORed with its entry value here, slice179 then takes the combination, and
		// slice140 is rebuilt from scratch right after. Its entry value therefore reaches the rest
		// of the method only through slice179.
		state.slice140 = state.slice111 ^ state.slice140;
		state.slice179 = state.slice140 ^ state.slice179;
		state.slice140 = state.slice36 | state.slice111;
		state.slice140 = state.slice99 ^ state.slice140;
		state.slice140 = state.slice44 & state.slice140;
		state.slice58 = state.slice111 & (~ state.slice36);
		state.slice58 = state.slice83 ^ state.slice58;
		// slice83 changes role here: its earlier value is dropped, and it now holds slice44 |
		// slice58. That value is used again when slice140 is XORed into it further down.
		state.slice83 = state.slice44 | state.slice58;
		state.slice140 = state.slice58 ^ state.slice140;
		state.slice166 = state.slice58 ^ state.slice166;
		state.slice166 = state.slice20 & (~ state.slice166);
		state.slice166 = state.slice179 ^ state.slice166;
		// The AND must be taken before the next line turns slice166 into slice136 | slice166.
		// Doing the OR first would make the AND equal to slice136 alone.
		state.slice179 = state.slice136 & state.slice166;
		state.slice166 = state.slice136 | state.slice166;
		state.slice58 = state.slice52 | state.slice99;
		state.slice18 = state.slice44 | state.slice58;
		state.slice18 = state.slice165 ^ state.slice18;
		state.slice18 = state.slice20 & (~ state.slice18);
		state.slice18 = state.slice140 ^ state.slice18;
		state.slice140 = state.slice58 ^ state.slice36;
		state.slice83 = state.slice140 ^ state.slice83;
		// XORs slice58 into slice105's entry value. From here slice105 is a working term that is
		// masked by slice44 and slice20 and finally folded into both slice179 and slice166.
		state.slice105 = state.slice58 ^ state.slice105;
		state.slice105 = state.slice105 & (~ state.slice44);
		state.slice58 = state.slice99 & (~ state.slice52);
		state.slice140 = state.slice58 & (~ state.slice36);
		state.slice140 = state.slice111 ^ state.slice140;
		state.slice181 = state.slice140 ^ state.slice181;
		state.slice181 = state.slice20 & state.slice181;
		// slice58 held slice99 AND-NOT slice52, so taking that away from slice99 leaves slice99 &
		// slice52. Example: slice99 = 0b1100 and slice52 = 0b1010 give 0b0100 before this line and
		// 0b1000 after it.
		state.slice58 = state.slice99 & (~ state.slice58);
		state.slice58 = state.slice36 | state.slice58;
		state.slice105 = state.slice58 ^ state.slice105;
		state.slice105 = state.slice20 & state.slice105;
		state.slice105 = state.slice83 ^ state.slice105;
		state.slice179 = state.slice105 ^ state.slice179;
		// XORs in slice77 as it was on entry. slice77 keeps its entry value only until it is
		// reused as scratch in the block that follows the rebuilding of slice144, and every read
		// of the original value sits above that point.
		state.slice179 = state.slice179 ^ state.slice77;
		state.slice166 = state.slice105 ^ state.slice166;
		// slice123 is touched only here. It leaves the method as its entry value XORed with
		// slice166, and nothing in this method reads it afterwards.
		state.slice123 = state.slice166 ^ state.slice123;
		state.slice166 = state.slice36 | state.slice99;
		state.slice166 = state.slice99 ^ state.slice166;
		state.slice166 = state.slice44 | state.slice166;
		state.slice166 = state.slice148 ^ state.slice166;
		state.slice181 = state.slice166 ^ state.slice181;
		// Uses slice181 before the OR three lines down replaces it. The AND result goes to
		// slice164 and the OR result to slice49; each is XORed with slice18 and then with the
		// target's own entry value.
		state.slice166 = state.slice136 & state.slice181;
		state.slice166 = state.slice18 ^ state.slice166;
		// slice164 is read again much later, where it masks terms built from slice150, slice17 and
		// slice39, so this XOR must stay ahead of that block.
		state.slice164 = state.slice166 ^ state.slice164;
		state.slice181 = state.slice136 | state.slice181;
		state.slice181 = state.slice18 ^ state.slice181;
		state.slice49 = state.slice181 ^ state.slice49;
		// Starts a separate chain from slice113, slice23, slice143 and slice15, none of which the
		// steps above have changed. Its output lands in slice159 and, further down, in slice46.
		state.slice113 = state.slice113 & (~ state.slice23);
		state.slice113 = state.slice143 ^ state.slice113;
		// slice143 is reused here for slice15 & slice47, since its entry value was consumed on the
		// line above. slice47 is read with its entry value, which an XOR replaces later.
		state.slice143 = state.slice15 & state.slice47;
		state.slice180 = state.slice143 ^ state.slice180;
		state.slice159 = state.slice180 ^ state.slice159;
		state.slice159 = state.slice39 & state.slice159;
		state.slice159 = state.slice113 ^ state.slice159;
		state.slice159 = state.slice159 & state.slice77;
		state.slice113 = state.slice23 & (~ state.slice143);
		state.slice113 = state.slice72 ^ state.slice113;
		// slice72's entry value was consumed on the line above, so overwriting it here loses
		// nothing. The two results then recombine through slice101, slice39 and slice113.
		state.slice72 = state.slice23 & state.slice143;
		state.slice72 = state.slice101 ^ state.slice72;
		state.slice72 = state.slice39 & (~ state.slice72);
		state.slice72 = state.slice113 ^ state.slice72;
		state.slice107 = state.slice72 ^ state.slice107;
		// slice56 takes slice107 XOR its entry value. It then masks the entry values of slice64,
		// slice94, slice174 and slice91, each of which is XORed with another field next; the
		// slice56 produced here is XORed once more near the end of the method.
		state.slice56 = state.slice107 ^ state.slice56;
		state.slice64 = state.slice56 & (~ state.slice64);
		state.slice64 = state.slice106 ^ state.slice64;
		// slice51 receives its only assignment here. Its later reads, in the steps built around
		// slice35 and slice147, see this updated value rather than the entry one.
		state.slice51 = state.slice64 ^ state.slice51;
		state.slice94 = state.slice56 & state.slice94;
		state.slice94 = state.slice178 ^ state.slice94;
		state.slice120 = state.slice94 ^ state.slice120;
		state.slice174 = state.slice56 & (~ state.slice174);
		state.slice174 = state.slice74 ^ state.slice174;
		state.slice29 = state.slice174 ^ state.slice29;
		state.slice91 = state.slice56 & (~ state.slice91);
		state.slice91 = state.slice157 ^ state.slice91;
		// slice91 finishes as slice157 XOR slice15 XOR (slice56 AND-NOT slice91's entry value). It
		// is then used as a mask in the slice101 and slice174 steps further down.
		state.slice91 = state.slice91 ^ state.slice15;
		state.slice143 = state.slice23 & (~ state.slice143);
		state.slice143 = state.slice162 ^ state.slice143;
		state.slice143 = state.slice39 & (~ state.slice143);
		state.slice143 = state.slice167 ^ state.slice143;
		state.slice159 = state.slice143 ^ state.slice159;
		// slice46 is XORed with slice159 here. From this point it is read in a long run of steps
		// together with slice54, slice62 and slice70; none of those three is assigned before
		// slice54's own XOR near the end.
		state.slice46 = state.slice159 ^ state.slice46;
		// slice159 is reused for slice54 XOR slice46; its value from the line above survives only
		// inside slice46.
		state.slice159 = state.slice54 ^ state.slice46;
		state.slice167 = state.slice62 & (~ state.slice159);
		state.slice162 = state.slice62 & state.slice159;
		// slice159 XOR (slice62 & slice159) reduces to slice159 AND-NOT slice62. Example: slice159
		// = 0b1100 and slice62 = 0b1010 give AND 0b1000, then XOR 0b0100, the same as 0b1100 &
		// ~0b1010.
		state.slice162 = state.slice159 ^ state.slice162;
		state.slice157 = state.slice62 & (~ state.slice159);
		// XORing slice159 with (slice62 AND-NOT slice159) gives slice159 | slice62, because the
		// two terms share no bits. With 0b1100 and 0b1010, the line above gives 0b0010 and this
		// line gives 0b1110.
		state.slice157 = state.slice159 ^ state.slice157;
		// Reads slice157 before the next line folds slice70 into it. Swapping the two lines would
		// change the value slice159 receives here.
		state.slice159 = state.slice70 & (~ state.slice157);
		state.slice157 = state.slice157 ^ state.slice70;
		state.slice174 = state.slice46 & (~ state.slice54);
		state.slice131 = state.slice174 ^ state.slice131;
		state.slice74 = state.slice70 & (~ state.slice131);
		state.slice94 = state.slice46 & (~ state.slice174);
		state.slice178 = state.slice62 & (~ state.slice94);
		state.slice178 = state.slice46 ^ state.slice178;
		// Reads slice94 as set two lines up (slice46 AND-NOT slice174) and then replaces it.
		// slice178 already took that value on the line above, so the overwrite has to come after
		// it.
		state.slice94 = state.slice62 & (~ state.slice94);
		// slice64, slice106 and slice107 all start from the same value, slice62 AND-NOT slice46,
		// and then diverge. slice106 is XORed with slice54 and ORed with slice70, while slice64
		// and slice107 are reworked further down.
		state.slice64 = state.slice62 & (~ state.slice46);
		state.slice106 = state.slice62 & (~ state.slice46);
		state.slice106 = state.slice54 ^ state.slice106;
		state.slice106 = state.slice70 | state.slice106;
		state.slice107 = state.slice62 & (~ state.slice46);
		state.slice72 = state.slice54 & state.slice46;
		state.slice113 = state.slice72 & (~ state.slice70);
		state.slice113 = state.slice167 ^ state.slice113;
		state.slice113 = state.slice78 | state.slice113;
		state.slice64 = state.slice72 ^ state.slice64;
		state.slice101 = state.slice64 & (~ state.slice70);
		state.slice101 = state.slice131 ^ state.slice101;
		state.slice101 = state.slice101 & (~ state.slice78);
		state.slice64 = state.slice64 & state.slice70;
		state.slice64 = state.slice84 ^ state.slice64;
		state.slice64 = state.slice64 & (~ state.slice78);
		state.slice64 = state.slice74 ^ state.slice64;
		state.slice64 = state.slice104 & state.slice64;
		state.slice74 = state.slice62 & state.slice72;
		state.slice74 = state.slice54 ^ state.slice74;
		// slice84 captures slice74 & slice70 before slice74 is narrowed to that same value. Both
		// fields hold identical values afterwards and then develop separately, through XORs with
		// slice94 and slice119.
		state.slice84 = state.slice74 & state.slice70;
		state.slice74 = state.slice74 & state.slice70;
		state.slice72 = state.slice62 & state.slice72;
		state.slice131 = state.slice54 & (~ state.slice46);
		state.slice180 = state.slice70 & (~ state.slice131);
		state.slice180 = state.slice162 ^ state.slice180;
		state.slice113 = state.slice180 ^ state.slice113;
		state.slice180 = state.slice62 & (~ state.slice131);
		state.slice180 = state.slice174 ^ state.slice180;
		state.slice159 = state.slice180 ^ state.slice159;
		// slice125 is XORed with slice159, then carries into slice64 and on into slice71's entry
		// value. slice71 is read again later as a mask together with slice137 and slice147.
		state.slice125 = state.slice159 ^ state.slice125;
		state.slice64 = state.slice125 ^ state.slice64;
		state.slice71 = state.slice64 ^ state.slice71;
		state.slice131 = state.slice62 & state.slice131;
		// slice64 is reused as slice46 | slice54 after its previous value went into slice125 and
		// slice71. The following steps read this union several times, so it must stay unchanged
		// until slice64 is reassigned from slice70 and slice107.
		state.slice64 = state.slice46 | state.slice54;
		state.slice94 = state.slice64 ^ state.slice94;
		state.slice106 = state.slice94 ^ state.slice106;
		state.slice106 = state.slice78 | state.slice106;
		state.slice106 = state.slice157 ^ state.slice106;
		state.slice84 = state.slice94 ^ state.slice84;
		state.slice94 = state.slice62 & (~ state.slice64);
		state.slice94 = state.slice94 & state.slice70;
		state.slice94 = state.slice131 ^ state.slice94;
		state.slice101 = state.slice94 ^ state.slice101;
		state.slice101 = state.slice104 & (~ state.slice101);
		state.slice101 = state.slice113 ^ state.slice101;
		// slice101 ends as this chain XOR slice23's entry value. slice23 keeps that entry value
		// until it is reassigned in the slice169 block, so the order of these two parts matters.
		state.slice101 = state.slice101 ^ state.slice23;
		state.slice113 = state.slice101 & (~ state.slice91);
		state.slice119 = state.slice64 ^ state.slice119;
		state.slice74 = state.slice119 ^ state.slice74;
		state.slice119 = state.slice62 & (~ state.slice64);
		state.slice119 = state.slice174 ^ state.slice119;
		state.slice72 = state.slice64 ^ state.slice72;
		state.slice72 = state.slice70 & (~ state.slice72);
		state.slice72 = state.slice167 ^ state.slice72;
		state.slice107 = state.slice64 ^ state.slice107;
		state.slice64 = state.slice70 & (~ state.slice107);
		state.slice64 = state.slice178 ^ state.slice64;
		state.slice64 = state.slice78 | state.slice64;
		state.slice64 = state.slice72 ^ state.slice64;
		state.slice64 = state.slice104 & state.slice64;
		state.slice107 = state.slice70 & (~ state.slice107);
		state.slice107 = state.slice119 ^ state.slice107;
		state.slice107 = state.slice107 & (~ state.slice78);
		state.slice107 = state.slice74 ^ state.slice107;
		state.slice107 = state.slice104 & (~ state.slice107);
		state.slice107 = state.slice106 ^ state.slice107;
		// slice25 is XORed here. It later gates the slice100, slice145, slice73 and slice122 terms
		// built from slice150, slice17 and slice41.
		state.slice25 = state.slice107 ^ state.slice25;
		state.slice107 = state.slice70 & state.slice46;
		state.slice107 = state.slice162 ^ state.slice107;
		state.slice107 = state.slice78 | state.slice107;
		state.slice107 = state.slice84 ^ state.slice107;
		state.slice64 = state.slice107 ^ state.slice64;
		// slice139 ends as its entry value XOR slice64. Its later reads, where it masks slice87
		// and slice138, see this updated value.
		state.slice139 = state.slice64 ^ state.slice139;
		state.slice50 = state.slice15 | state.slice50;
		state.slice50 = state.slice67 ^ state.slice50;
		state.slice133 = state.slice50 ^ state.slice133;
		// slice76 is XORed with slice133 here and becomes the most used operand of the following
		// stretch, mostly as an AND-NOT mask or an OR operand against other fields' entry values.
		state.slice76 = state.slice133 ^ state.slice76;
		state.slice133 = state.slice76 | state.slice22;
		// Same reduction as before: (slice76 | slice22) XOR slice22 leaves slice76 AND-NOT
		// slice22. With slice76 = 0b0110 and slice22 = 0b0011 the result is 0b0100, before slice30
		// masks it.
		state.slice133 = state.slice22 ^ state.slice133;
		state.slice133 = state.slice30 & state.slice133;
		state.slice133 = state.slice76 ^ state.slice133;
		state.slice50 = state.slice79 & (~ state.slice76);
		state.slice50 = state.slice28 ^ state.slice50;
		state.slice67 = state.slice44 & (~ state.slice76);
		state.slice67 = state.slice79 ^ state.slice67;
		state.slice64 = state.slice68 & state.slice67;
		state.slice107 = state.slice68 & (~ state.slice67);
		state.slice84 = state.slice79 & (~ state.slice76);
		// slice84 is slice79 AND-NOT slice76 with slice68's bits also cleared. The next line then
		// keeps only the bits of slice22 that lie outside that result.
		state.slice84 = state.slice84 & (~ state.slice68);
		state.slice84 = state.slice22 & (~ state.slice84);
		state.slice162 = state.slice54 & (~ state.slice76);
		state.slice162 = state.slice162 & (~ state.slice46);
		// Reads slice153 with its entry value. slice141, slice158, slice63 and slice121 are
		// likewise first read with their entry values further down, and each is rewritten only
		// after those reads, so moving a rewrite above its reads would change the result.
		state.slice106 = state.slice76 | state.slice153;
		state.slice106 = state.slice141 ^ state.slice106;
		state.slice74 = state.slice80 & (~ state.slice76);
		state.slice74 = state.slice152 ^ state.slice74;
		state.slice74 = state.slice30 & (~ state.slice74);
		state.slice119 = state.slice28 & (~ state.slice76);
		state.slice119 = state.slice52 ^ state.slice119;
		state.slice119 = state.slice68 & (~ state.slice119);
		state.slice119 = state.slice50 ^ state.slice119;
		state.slice119 = state.slice22 & state.slice119;
		state.slice50 = state.slice76 | state.slice52;
		state.slice50 = state.slice16 ^ state.slice50;
		state.slice64 = state.slice50 ^ state.slice64;
		state.slice50 = state.slice79 & (~ state.slice76);
		state.slice50 = state.slice52 ^ state.slice50;
		state.slice50 = state.slice68 & (~ state.slice50);
		state.slice72 = state.slice54 & (~ state.slice76);
		state.slice72 = state.slice80 ^ state.slice72;
		state.slice72 = state.slice72 & state.slice30;
		state.slice72 = state.slice156 ^ state.slice72;
		state.slice80 = state.slice76 | state.slice141;
		state.slice80 = state.slice22 ^ state.slice80;
		state.slice178 = state.slice30 | state.slice80;
		state.slice178 = state.slice156 ^ state.slice178;
		state.slice178 = state.slice178 & (~ state.slice46);
		state.slice80 = state.slice80 & (~ state.slice30);
		// slice153's entry value is still intact here, because the earlier step that read it wrote
		// only slice106. This line reuses it in place.
		state.slice153 = state.slice153 & (~ state.slice76);
		state.slice153 = state.slice54 ^ state.slice153;
		state.slice153 = state.slice30 & (~ state.slice153);
		state.slice153 = state.slice106 ^ state.slice153;
		state.slice153 = state.slice46 | state.slice153;
		state.slice106 = state.slice76 | state.slice158;
		state.slice106 = state.slice79 ^ state.slice106;
		state.slice167 = state.slice52 ^ state.slice76;
		state.slice63 = state.slice76 | state.slice63;
		state.slice63 = state.slice22 ^ state.slice63;
		state.slice158 = state.slice76 | state.slice158;
		state.slice158 = state.slice28 ^ state.slice158;
		state.slice107 = state.slice158 ^ state.slice107;
		state.slice158 = state.slice156 & (~ state.slice76);
		// slice156 XOR (slice156 AND-NOT slice76) keeps only the bits of slice156 that are also
		// set in slice76. Example: 0b1100 and 0b1010 give 0b0100, then 0b1000.
		state.slice158 = state.slice156 ^ state.slice158;
		state.slice158 = state.slice158 & (~ state.slice30);
		state.slice158 = state.slice46 | state.slice158;
		state.slice174 = state.slice44 & (~ state.slice76);
		state.slice174 = state.slice42 ^ state.slice174;
		state.slice174 = state.slice68 & (~ state.slice174);
		state.slice42 = state.slice44 ^ state.slice76;
		// slice95 takes slice44 XOR slice76, XORed into its entry value. It is folded into
		// slice119 on the next line and reassigned outright later, once slice19 is known.
		state.slice95 = state.slice42 ^ state.slice95;
		state.slice119 = state.slice95 ^ state.slice119;
		state.slice156 = state.slice76 | state.slice156;
		state.slice156 = state.slice88 ^ state.slice156;
		state.slice156 = state.slice46 | state.slice156;
		state.slice156 = state.slice63 ^ state.slice156;
		state.slice156 = state.slice38 | state.slice156;
		state.slice121 = state.slice121 & (~ state.slice76);
		state.slice121 = state.slice52 ^ state.slice121;
		state.slice121 = state.slice68 & (~ state.slice121);
		state.slice121 = state.slice167 ^ state.slice121;
		// slice152 here, and slice93 further down, are toggled by slice76 in place; each keeps its
		// own entry bits wherever slice76 is zero.
		state.slice152 = state.slice152 ^ state.slice76;
		state.slice74 = state.slice152 ^ state.slice74;
		state.slice153 = state.slice74 ^ state.slice153;
		state.slice156 = state.slice153 ^ state.slice156;
		// slice65 is XORed with the accumulated slice156 term. The next three lines copy slice65 |
		// slice49 into slice156, slice153 and slice74, which then diverge through separate XORs.
		state.slice65 = state.slice156 ^ state.slice65;
		state.slice156 = state.slice65 | state.slice49;
		state.slice153 = state.slice65 | state.slice49;
		state.slice74 = state.slice65 | state.slice49;
		state.slice152 = state.slice49 & (~ state.slice65);
		state.slice93 = state.slice93 ^ state.slice76;
		state.slice167 = state.slice68 & state.slice93;
		state.slice167 = state.slice106 ^ state.slice167;
		state.slice106 = state.slice22 & (~ state.slice167);
		state.slice106 = state.slice167 ^ state.slice106;
		// Clears slice60's bits using slice60 as it was on entry. slice60 is assigned only near
		// the end, when slice145 is XORed into it.
		state.slice106 = state.slice106 & (~ state.slice60);
		state.slice167 = state.slice68 & state.slice93;
		state.slice167 = state.slice42 ^ state.slice167;
		state.slice167 = state.slice22 & state.slice167;
		state.slice167 = state.slice121 ^ state.slice167;
		state.slice106 = state.slice167 ^ state.slice106;
		// slice17 receives its only assignment here. From then on it is read only in this updated
		// form, mainly in the block built from slice150 and slice41.
		state.slice17 = state.slice106 ^ state.slice17;
		// slice93 was toggled by slice76 earlier and fed slice167 twice. Only after both uses is
		// it ORed with slice68 and masked by slice22.
		state.slice93 = state.slice93 | state.slice68;
		state.slice93 = state.slice22 & (~ state.slice93);
		state.slice106 = state.slice76 | state.slice141;
		state.slice106 = state.slice106 & (~ state.slice46);
		state.slice106 = state.slice133 ^ state.slice106;
		state.slice106 = state.slice106 & (~ state.slice38);
		state.slice133 = state.slice76 | state.slice79;
		state.slice133 = state.slice44 ^ state.slice133;
		state.slice50 = state.slice133 ^ state.slice50;
		state.slice84 = state.slice50 ^ state.slice84;
		// slice108 combines slice133's new value with its own entry value. It is then masked by
		// slice22 and XORed with slice107, which at this point holds slice158 XOR (slice68 AND-NOT
		// slice67).
		state.slice108 = state.slice133 ^ state.slice108;
		state.slice108 = state.slice22 & (~ state.slice108);
		state.slice108 = state.slice107 ^ state.slice108;
		state.slice107 = state.slice76 | state.slice141;
		state.slice107 = state.slice141 ^ state.slice107;
		state.slice162 = state.slice107 ^ state.slice162;
		state.slice162 = state.slice162 | state.slice38;
		state.slice107 = state.slice76 | state.slice44;
		state.slice107 = state.slice68 & (~ state.slice107);
		state.slice107 = state.slice28 ^ state.slice107;
		state.slice107 = state.slice22 & (~ state.slice107);
		state.slice107 = state.slice52 ^ state.slice107;
		state.slice107 = state.slice107 | state.slice60;
		state.slice107 = state.slice119 ^ state.slice107;
		// slice37 gets its XOR here. Its updated value joins slice29, XORed much earlier, in the
		// two results below and in the block built around slice45.
		state.slice37 = state.slice107 ^ state.slice37;
		state.slice107 = state.slice29 & (~ state.slice37);
		state.slice119 = state.slice37 ^ state.slice29;
		state.slice28 = state.slice68 & (~ state.slice76);
		state.slice28 = state.slice67 ^ state.slice28;
		state.slice93 = state.slice28 ^ state.slice93;
		state.slice93 = state.slice60 | state.slice93;
		state.slice93 = state.slice84 ^ state.slice93;
		// slice19 is XORed here. The dense run that follows forms many combinations of slice19,
		// slice49 and slice65 in separate fields; several fields start from identical values and
		// are then XORed with different terms.
		state.slice19 = state.slice93 ^ state.slice19;
		state.slice93 = state.slice19 & (~ state.slice65);
		state.slice84 = state.slice19 & (~ state.slice49);
		state.slice28 = state.slice84 & (~ state.slice65);
		state.slice67 = state.slice84 & (~ state.slice65);
		state.slice133 = state.slice84 & (~ state.slice65);
		state.slice50 = state.slice65 | state.slice19;
		// (slice65 | slice19) XOR slice19 leaves slice65 AND-NOT slice19. Example: slice65 =
		// 0b1100 and slice19 = 0b1010 give 0b1110, then 0b0100.
		state.slice50 = state.slice19 ^ state.slice50;
		state.slice167 = state.slice49 ^ state.slice19;
		state.slice121 = state.slice167 & (~ state.slice65);
		state.slice93 = state.slice167 ^ state.slice93;
		state.slice42 = state.slice167 & (~ state.slice65);
		state.slice167 = state.slice65 | state.slice167;
		state.slice167 = state.slice49 ^ state.slice167;
		state.slice74 = state.slice19 ^ state.slice74;
		state.slice88 = state.slice65 | state.slice19;
		state.slice88 = state.slice84 ^ state.slice88;
		state.slice95 = state.slice19 ^ state.slice65;
		state.slice94 = state.slice19 & (~ state.slice65);
		state.slice131 = state.slice19 & (~ state.slice65);
		state.slice157 = state.slice49 | state.slice19;
		state.slice152 = state.slice157 ^ state.slice152;
		state.slice125 = state.slice65 | state.slice157;
		state.slice125 = state.slice84 ^ state.slice125;
		state.slice133 = state.slice157 ^ state.slice133;
		state.slice131 = state.slice157 ^ state.slice131;
		// slice157 is slice49 | slice19, so clearing slice19's bits leaves slice49 AND-NOT
		// slice19: 0b1100 and 0b1010 give 0b1110, then 0b0100. This slice84 is read only by the
		// next line, before it is overwritten with slice65 | slice157.
		state.slice84 = state.slice157 & (~ state.slice19);
		state.slice156 = state.slice84 ^ state.slice156;
		state.slice84 = state.slice65 | state.slice157;
		state.slice159 = state.slice65 | state.slice19;
		state.slice180 = state.slice49 & (~ state.slice19);
		state.slice181 = state.slice180 & (~ state.slice65);
		state.slice181 = state.slice49 ^ state.slice181;
		state.slice94 = state.slice180 ^ state.slice94;
		state.slice18 = state.slice180 & (~ state.slice65);
		state.slice18 = state.slice157 ^ state.slice18;
		state.slice42 = state.slice180 ^ state.slice42;
		state.slice180 = state.slice49 & state.slice19;
		state.slice121 = state.slice180 ^ state.slice121;
		state.slice153 = state.slice180 ^ state.slice153;
		state.slice67 = state.slice180 ^ state.slice67;
		state.slice166 = state.slice65 | state.slice180;
		state.slice166 = state.slice49 ^ state.slice166;
		// slice180 held slice49 & slice19, so this step leaves slice19 AND-NOT slice49. With
		// slice49 = 0b1100 and slice19 = 0b1010 that is 0b0010.
		state.slice180 = state.slice19 & (~ state.slice180);
		state.slice148 = state.slice141 & (~ state.slice76);
		state.slice148 = state.slice54 ^ state.slice148;
		state.slice126 = state.slice148 ^ state.slice126;
		state.slice126 = state.slice126 & (~ state.slice46);
		state.slice126 = state.slice72 ^ state.slice126;
		state.slice126 = state.slice38 | state.slice126;
		state.slice80 = state.slice148 ^ state.slice80;
		state.slice178 = state.slice80 ^ state.slice178;
		state.slice162 = state.slice178 ^ state.slice162;
		// slice137 is XORed with slice162 here and then masks slice19 into slice162 and slice71
		// into slice178. slice162 then feeds the slice27 step further down.
		state.slice137 = state.slice162 ^ state.slice137;
		state.slice162 = state.slice19 & (~ state.slice137);
		state.slice178 = state.slice71 & (~ state.slice137);
		state.slice16 = state.slice16 & (~ state.slice76);
		state.slice16 = state.slice79 ^ state.slice16;
		state.slice174 = state.slice16 ^ state.slice174;
		state.slice174 = state.slice22 & state.slice174;
		state.slice174 = state.slice64 ^ state.slice174;
		state.slice174 = state.slice60 | state.slice174;
		state.slice174 = state.slice108 ^ state.slice174;
		// slice174 ends this chain XORed with slice31's entry value. slice31 is read once more,
		// still with that entry value, in the step that ANDs it with slice15.
		state.slice174 = state.slice174 ^ state.slice31;
		state.slice108 = state.slice91 | state.slice174;
		state.slice64 = state.slice174 & (~ state.slice91);
		// slice16's earlier value, set in the slice76 block, already went into slice174. slice16
		// is reused here for slice101 | slice174, which is read again in the slice39 stretch.
		state.slice16 = state.slice101 | state.slice174;
		state.slice141 = state.slice141 & (~ state.slice76);
		state.slice141 = state.slice141 & (~ state.slice30);
		state.slice141 = state.slice76 ^ state.slice141;
		state.slice141 = state.slice46 | state.slice141;
		// XORs in slice118's entry value; slice118 is reassigned in the slice24 block below, after
		// this read.
		state.slice141 = state.slice118 ^ state.slice141;
		state.slice106 = state.slice141 ^ state.slice106;
		state.slice47 = state.slice106 ^ state.slice47;
		state.slice106 = state.slice54 & (~ state.slice76);
		state.slice106 = state.slice22 ^ state.slice106;
		state.slice106 = state.slice106 & (~ state.slice30);
		state.slice106 = state.slice63 ^ state.slice106;
		state.slice158 = state.slice106 ^ state.slice158;
		state.slice126 = state.slice158 ^ state.slice126;
		state.slice69 = state.slice126 ^ state.slice69;
		state.slice126 = state.slice69 | state.slice179;
		state.slice170 = state.slice170 & (~ state.slice15);
		state.slice170 = state.slice32 ^ state.slice170;
		state.slice170 = state.slice77 & state.slice170;
		state.slice170 = state.slice81 ^ state.slice170;
		// slice24 is XORed here. The block that follows combines it with slice149, slice130,
		// slice85, slice172, slice96, slice103 and slice100, reading each of those with its entry
		// value the first time it appears.
		state.slice24 = state.slice170 ^ state.slice24;
		// slice170 takes slice163's entry value XOR slice24. slice163 is read once more, still
		// unchanged, when slice24 AND-NOT slice163 is formed further down.
		state.slice170 = state.slice163 ^ state.slice24;
		state.slice81 = state.slice24 & (~ state.slice149);
		state.slice32 = state.slice104 & state.slice81;
		state.slice81 = state.slice104 & (~ state.slice81);
		state.slice81 = state.slice172 ^ state.slice81;
		state.slice81 = state.slice127 & state.slice81;
		state.slice158 = state.slice24 & (~ state.slice130);
		state.slice158 = state.slice149 ^ state.slice158;
		state.slice158 = state.slice104 & state.slice158;
		state.slice106 = state.slice24 & (~ state.slice149);
		state.slice106 = state.slice130 ^ state.slice106;
		state.slice63 = state.slice104 & state.slice106;
		state.slice63 = state.slice170 ^ state.slice63;
		state.slice81 = state.slice63 ^ state.slice81;
		state.slice63 = state.slice104 | state.slice106;
		state.slice63 = state.slice127 & state.slice63;
		state.slice170 = state.slice24 & state.slice149;
		state.slice170 = state.slice96 ^ state.slice170;
		// slice141 and slice170 receive the same value, slice104 & slice170. slice141 is kept for
		// the slice163 step, while slice170 is combined with slice79 on the lines below.
		state.slice141 = state.slice104 & state.slice170;
		state.slice170 = state.slice104 & state.slice170;
		state.slice118 = state.slice24 & state.slice149;
		state.slice118 = state.slice130 ^ state.slice118;
		state.slice118 = state.slice104 & (~ state.slice118);
		state.slice79 = state.slice24 & (~ state.slice149);
		state.slice79 = state.slice96 ^ state.slice79;
		state.slice170 = state.slice79 ^ state.slice170;
		state.slice170 = state.slice127 & (~ state.slice170);
		// slice79 takes slice24 AND-NOT slice149 again, the same starting value it had a few lines
		// up, because the earlier result was already folded into slice170.
		state.slice79 = state.slice24 & (~ state.slice149);
		state.slice79 = state.slice172 ^ state.slice79;
		state.slice79 = state.slice104 & state.slice79;
		state.slice79 = state.slice127 & (~ state.slice79);
		state.slice96 = state.slice172 ^ state.slice24;
		state.slice158 = state.slice96 ^ state.slice158;
		state.slice96 = state.slice96 & (~ state.slice104);
		state.slice103 = state.slice24 & (~ state.slice103);
		state.slice103 = state.slice172 ^ state.slice103;
		state.slice96 = state.slice103 ^ state.slice96;
		state.slice96 = state.slice127 & state.slice96;
		state.slice96 = state.slice158 ^ state.slice96;
		state.slice96 = state.slice78 | state.slice96;
		state.slice158 = state.slice149 ^ state.slice24;
		state.slice158 = state.slice104 & state.slice158;
		state.slice158 = state.slice103 ^ state.slice158;
		state.slice103 = state.slice24 & (~ state.slice85);
		state.slice32 = state.slice103 ^ state.slice32;
		state.slice170 = state.slice32 ^ state.slice170;
		state.slice170 = state.slice170 & state.slice78;
		state.slice163 = state.slice24 & (~ state.slice163);
		state.slice163 = state.slice85 ^ state.slice163;
		state.slice154 = state.slice163 ^ state.slice154;
		state.slice154 = state.slice127 & (~ state.slice154);
		state.slice154 = state.slice78 & (~ state.slice154);
		state.slice154 = state.slice81 ^ state.slice154;
		// slice55 is XORed with slice154 here. In the slice39 block it later masks terms built
		// from slice164, slice175 and slice110.
		state.slice55 = state.slice154 ^ state.slice55;
		state.slice141 = state.slice163 ^ state.slice141;
		state.slice141 = state.slice127 & state.slice141;
		state.slice141 = state.slice158 ^ state.slice141;
		state.slice141 = state.slice141 & state.slice78;
		state.slice158 = state.slice24 & state.slice149;
		state.slice158 = state.slice149 ^ state.slice158;
		state.slice158 = state.slice104 & (~ state.slice158);
		state.slice158 = state.slice106 ^ state.slice158;
		state.slice79 = state.slice158 ^ state.slice79;
		state.slice141 = state.slice79 ^ state.slice141;
		// slice45 is XORed here. The run that follows builds many two-input terms of slice45 with
		// slice29, slice37 and slice179, several of them repeated into separate fields; slice148
		// and slice105, for instance, both start as slice29 & slice45.
		state.slice45 = state.slice141 ^ state.slice45;
		state.slice141 = state.slice45 & (~ state.slice37);
		// slice141 holds slice45 AND-NOT slice37, so clearing it from slice45 leaves slice45 &
		// slice37. Example: slice45 = 0b1100 and slice37 = 0b1010 give 0b0100, then 0b1000.
		state.slice158 = state.slice45 & (~ state.slice141);
		state.slice158 = state.slice158 ^ state.slice29;
		state.slice106 = state.slice179 | state.slice45;
		state.slice163 = state.slice69 | state.slice106;
		state.slice154 = state.slice45 & (~ state.slice179);
		// slice154 is slice45 AND-NOT slice179, so clearing it from slice45 gives slice45 &
		// slice179.
		state.slice81 = state.slice45 & (~ state.slice154);
		state.slice85 = state.slice29 & (~ state.slice45);
		state.slice32 = state.slice45 & state.slice37;
		state.slice85 = state.slice32 ^ state.slice85;
		state.slice103 = state.slice29 & state.slice32;
		state.slice172 = state.slice179 ^ state.slice45;
		state.slice80 = state.slice29 & state.slice45;
		state.slice80 = state.slice141 ^ state.slice80;
		state.slice148 = state.slice29 & state.slice45;
		state.slice148 = state.slice32 ^ state.slice148;
		state.slice32 = state.slice37 & (~ state.slice45);
		// slice32 is slice37 AND-NOT slice45 here, so ORing with slice45 gives slice37 | slice45
		// before slice29 is XORed in.
		state.slice72 = state.slice32 | state.slice45;
		state.slice72 = state.slice72 ^ state.slice29;
		state.slice103 = state.slice32 ^ state.slice103;
		state.slice105 = state.slice29 & state.slice45;
		state.slice105 = state.slice32 ^ state.slice105;
		state.slice32 = state.slice29 & (~ state.slice45);
		state.slice32 = state.slice141 ^ state.slice32;
		state.slice83 = state.slice29 & (~ state.slice45);
		state.slice58 = state.slice179 & (~ state.slice45);
		state.slice140 = state.slice45 | state.slice58;
		state.slice111 = state.slice37 ^ state.slice45;
		state.slice165 = state.slice29 & (~ state.slice111);
		// slice111 is slice37 XOR slice45. XOR with (slice29 AND-NOT slice111) produces slice29 |
		// slice111, since the two share no bits; the next pair computes slice111 AND-NOT slice29
		// from slice29 & slice111.
		state.slice165 = state.slice111 ^ state.slice165;
		state.slice102 = state.slice29 & state.slice111;
		state.slice102 = state.slice111 ^ state.slice102;
		state.slice83 = state.slice111 ^ state.slice83;
		state.slice161 = state.slice29 & state.slice111;
		state.slice161 = state.slice45 ^ state.slice161;
		state.slice128 = state.slice29 & state.slice45;
		state.slice128 = state.slice37 ^ state.slice128;
		state.slice142 = state.slice179 & state.slice45;
		// slice96 was ORed with slice78 earlier and is only now XORed with slice79 and folded into
		// slice41's entry value. slice41 is read later with slice150 and slice17.
		state.slice96 = state.slice79 ^ state.slice96;
		state.slice41 = state.slice96 ^ state.slice41;
		state.slice100 = state.slice24 & state.slice100;
		state.slice100 = state.slice149 ^ state.slice100;
		state.slice118 = state.slice100 ^ state.slice118;
		state.slice63 = state.slice118 ^ state.slice63;
		state.slice170 = state.slice63 ^ state.slice170;
		state.slice27 = state.slice170 ^ state.slice27;
		// Keeps slice27's bits that lie outside slice162, which at this point is slice19 AND-NOT
		// slice137 from the slice137 step. slice162 is then XORed with other terms in the slice35
		// run.
		state.slice162 = state.slice27 & (~ state.slice162);
		// slice31 and slice15 are both read with their entry values here. The ANDed result is
		// XORed with slice82, ORed with slice23 and then folded into slice117.
		state.slice31 = state.slice31 & state.slice15;
		state.slice31 = state.slice82 ^ state.slice31;
		state.slice31 = state.slice23 | state.slice31;
		state.slice117 = state.slice31 ^ state.slice117;
		state.slice117 = state.slice117 & (~ state.slice77);
		state.slice117 = state.slice143 ^ state.slice117;
		// slice169 is XORed here and drives the next block. It is XORed again near the end, so
		// each later statement that reads slice169 sees whichever of the two values is current at
		// its position.
		state.slice169 = state.slice117 ^ state.slice169;
		state.slice117 = state.slice169 & (~ state.slice176);
		// slice143 and slice117 receive the same value, slice34 | (slice169 AND-NOT slice176), and
		// develop separately afterwards.
		state.slice143 = state.slice34 | state.slice117;
		state.slice117 = state.slice34 | state.slice117;
		state.slice109 = state.slice169 & state.slice109;
		state.slice109 = state.slice182 ^ state.slice109;
		state.slice109 = state.slice90 & (~ state.slice109);
		state.slice175 = state.slice169 & (~ state.slice175);
		state.slice175 = state.slice184 ^ state.slice175;
		state.slice184 = state.slice169 & (~ state.slice176);
		state.slice184 = state.slice176 ^ state.slice184;
		state.slice184 = state.slice34 & state.slice184;
		state.slice115 = state.slice169 & (~ state.slice115);
		state.slice115 = state.slice129 ^ state.slice115;
		state.slice115 = state.slice90 & (~ state.slice115);
		// Clears slice169's bits from slice168's entry value. The result is used later when
		// slice92 is built.
		state.slice168 = state.slice168 & (~ state.slice169);
		state.slice129 = state.slice169 & (~ state.slice34);
		state.slice182 = state.slice169 & state.slice176;
		state.slice31 = state.slice169 & (~ state.slice92);
		state.slice31 = state.slice116 ^ state.slice31;
		state.slice23 = state.slice169 & state.slice171;
		state.slice23 = state.slice160 ^ state.slice23;
		state.slice23 = state.slice90 & (~ state.slice23);
		state.slice43 = state.slice169 & (~ state.slice43);
		state.slice43 = state.slice87 ^ state.slice43;
		state.slice43 = state.slice90 & (~ state.slice43);
		state.slice43 = state.slice175 ^ state.slice43;
		state.slice175 = state.slice169 & state.slice176;
		state.slice175 = state.slice176 ^ state.slice175;
		state.slice175 = state.slice175 & (~ state.slice34);
		state.slice87 = state.slice73 | state.slice169;
		state.slice87 = state.slice116 ^ state.slice87;
		state.slice23 = state.slice87 ^ state.slice23;
		state.slice87 = state.slice169 & state.slice116;
		state.slice87 = state.slice177 ^ state.slice87;
		state.slice87 = state.slice90 & state.slice87;
		state.slice87 = state.slice138 ^ state.slice87;
		// slice136 masks the term only at this end of the chain. slice61 then ends as its entry
		// value XOR (slice43 XOR (slice136 AND-NOT the slice138-based term)), and slice61 is not
		// read again in this method.
		state.slice87 = state.slice136 & (~ state.slice87);
		state.slice87 = state.slice43 ^ state.slice87;
		state.slice61 = state.slice87 ^ state.slice61;
		state.slice114 = state.slice169 & (~ state.slice114);
		state.slice114 = state.slice73 ^ state.slice114;
		state.slice114 = state.slice90 & state.slice114;
		state.slice114 = state.slice31 ^ state.slice114;
		state.slice145 = state.slice169 & (~ state.slice145);
		state.slice145 = state.slice177 ^ state.slice145;
		state.slice109 = state.slice145 ^ state.slice109;
		state.slice171 = state.slice169 & state.slice171;
		state.slice171 = state.slice173 ^ state.slice171;
		state.slice171 = state.slice136 & (~ state.slice171);
		state.slice171 = state.slice109 ^ state.slice171;
		// slice35 is XORed here. The lines below form combinations of slice35, slice19, slice137
		// and slice27, and reuse slice171, slice173 and slice109 several times, each overwritten
		// once its value has been consumed.
		state.slice35 = state.slice171 ^ state.slice35;
		state.slice171 = state.slice35 | state.slice19;
		state.slice109 = state.slice35 & (~ state.slice137);
		state.slice173 = state.slice35 ^ state.slice19;
		state.slice145 = state.slice173 & (~ state.slice137);
		state.slice145 = state.slice35 ^ state.slice145;
		state.slice145 = state.slice27 & (~ state.slice145);
		state.slice177 = state.slice173 & (~ state.slice137);
		state.slice177 = state.slice171 ^ state.slice177;
		state.slice177 = state.slice27 & (~ state.slice177);
		state.slice171 = state.slice173 & (~ state.slice137);
		state.slice171 = state.slice19 ^ state.slice171;
		state.slice162 = state.slice171 ^ state.slice162;
		state.slice109 = state.slice173 ^ state.slice109;
		state.slice109 = state.slice27 & state.slice109;
		state.slice171 = state.slice137 | state.slice173;
		state.slice171 = state.slice35 ^ state.slice171;
		state.slice177 = state.slice171 ^ state.slice177;
		// slice171 is computed as slice137 | slice173 twice in a row because slice177 consumed the
		// first result. This second copy is XORed with slice173 to give slice137 AND-NOT slice173.
		state.slice171 = state.slice137 | state.slice173;
		state.slice171 = state.slice173 ^ state.slice171;
		// Splits slice171 into its bits inside slice27, kept in slice173, and those outside it.
		// The AND must be taken before slice171 itself is masked on the next line.
		state.slice173 = state.slice171 & state.slice27;
		state.slice171 = state.slice171 & (~ state.slice27);
		state.slice31 = state.slice19 & (~ state.slice35);
		state.slice73 = state.slice137 | state.slice31;
		state.slice87 = state.slice27 & (~ state.slice31);
		state.slice173 = state.slice31 ^ state.slice173;
		state.slice173 = state.slice51 | state.slice173;
		state.slice43 = state.slice31 & (~ state.slice137);
		state.slice138 = state.slice137 | state.slice35;
		state.slice160 = state.slice19 & state.slice35;
		state.slice138 = state.slice160 ^ state.slice138;
		state.slice109 = state.slice138 ^ state.slice109;
		state.slice173 = state.slice109 ^ state.slice173;
		state.slice109 = state.slice35 & (~ state.slice19);
		state.slice138 = state.slice109 & (~ state.slice137);
		state.slice138 = state.slice31 ^ state.slice138;
		state.slice87 = state.slice138 ^ state.slice87;
		state.slice87 = state.slice51 | state.slice87;
		state.slice87 = state.slice177 ^ state.slice87;
		// Splits slice87 against slice139: slice177 keeps the bits of slice139 outside slice87,
		// and slice87 keeps its own bits outside slice139. The next line must therefore come after
		// this one.
		state.slice177 = state.slice139 & (~ state.slice87);
		state.slice87 = state.slice87 & (~ state.slice139);
		state.slice138 = state.slice27 & (~ state.slice109);
		state.slice138 = state.slice43 ^ state.slice138;
		state.slice138 = state.slice138 & (~ state.slice51);
		state.slice73 = state.slice109 ^ state.slice73;
		state.slice145 = state.slice73 ^ state.slice145;
		state.slice138 = state.slice145 ^ state.slice138;
		// slice145 and slice138 are both built from slice138 and slice139 before slice138 changes.
		// slice26 takes the first and is not read again in this method, while slice138 is rebuilt
		// and XORed with slice90.
		state.slice145 = state.slice139 | state.slice138;
		state.slice145 = state.slice173 ^ state.slice145;
		state.slice26 = state.slice145 ^ state.slice26;
		state.slice138 = state.slice138 & state.slice139;
		state.slice138 = state.slice173 ^ state.slice138;
		state.slice138 = state.slice138 ^ state.slice90;
		state.slice171 = state.slice109 ^ state.slice171;
		state.slice171 = state.slice51 | state.slice171;
		state.slice171 = state.slice162 ^ state.slice171;
		state.slice87 = state.slice171 ^ state.slice87;
		// slice68 and slice78 are updated here, late in the method. slice78 is read afterwards in
		// the slice54 step, which therefore sees this updated value, while every earlier use saw
		// the entry value.
		state.slice68 = state.slice87 ^ state.slice68;
		state.slice177 = state.slice171 ^ state.slice177;
		state.slice78 = state.slice177 ^ state.slice78;
		state.slice116 = state.slice169 & (~ state.slice116);
		state.slice116 = state.slice97 ^ state.slice116;
		state.slice115 = state.slice116 ^ state.slice115;
		state.slice115 = state.slice136 & (~ state.slice115);
		state.slice115 = state.slice114 ^ state.slice115;
		// slice147 is XORed here and read in the next few steps together with slice107, slice137
		// and slice71. slice97 and slice116 both end up as (slice147 AND-NOT slice137) & slice71.
		state.slice147 = state.slice115 ^ state.slice147;
		state.slice115 = state.slice147 | state.slice107;
		state.slice114 = state.slice147 & (~ state.slice137);
		state.slice116 = state.slice147 & (~ state.slice137);
		state.slice97 = state.slice116 & state.slice71;
		state.slice116 = state.slice116 & state.slice71;
		state.slice177 = state.slice71 | state.slice147;
		state.slice177 = state.slice177 & (~ state.slice51);
		state.slice171 = state.slice137 | state.slice147;
		state.slice87 = state.slice71 & (~ state.slice171);
		state.slice171 = state.slice71 & state.slice171;
		state.slice92 = state.slice169 & state.slice92;
		state.slice92 = state.slice122 ^ state.slice92;
		state.slice92 = state.slice90 & (~ state.slice92);
		state.slice92 = state.slice168 ^ state.slice92;
		state.slice92 = state.slice136 & (~ state.slice92);
		state.slice92 = state.slice23 ^ state.slice92;
		// slice150 is XORed here. The run that follows combines slice150 with slice17, slice41,
		// slice49 and slice120, reusing fields such as slice43, slice63, slice122 and slice173
		// several times.
		state.slice150 = state.slice92 ^ state.slice150;
		state.slice92 = state.slice150 & (~ state.slice17);
		state.slice92 = state.slice92 & (~ state.slice164);
		state.slice23 = state.slice150 | state.slice41;
		state.slice168 = state.slice17 | state.slice23;
		// (slice17 | slice23) XOR slice23 leaves slice17 AND-NOT slice23, which slice49 then
		// masks.
		state.slice168 = state.slice23 ^ state.slice168;
		state.slice168 = state.slice49 & state.slice168;
		state.slice122 = state.slice23 & (~ state.slice17);
		state.slice122 = state.slice150 ^ state.slice122;
		state.slice162 = state.slice49 & state.slice122;
		state.slice122 = state.slice122 & (~ state.slice49);
		state.slice109 = state.slice23 & (~ state.slice17);
		state.slice173 = state.slice23 & (~ state.slice17);
		state.slice145 = state.slice23 & (~ state.slice41);
		state.slice73 = state.slice17 | state.slice145;
		state.slice73 = state.slice150 ^ state.slice73;
		state.slice145 = state.slice17 | state.slice145;
		state.slice145 = state.slice145 | state.slice49;
		state.slice43 = state.slice150 & (~ state.slice41);
		state.slice31 = state.slice43 & (~ state.slice17);
		state.slice31 = state.slice41 ^ state.slice31;
		state.slice43 = state.slice43 & (~ state.slice17);
		state.slice160 = state.slice150 & (~ state.slice17);
		state.slice82 = state.slice150 ^ state.slice41;
		state.slice170 = state.slice82 & (~ state.slice17);
		state.slice63 = state.slice49 | state.slice170;
		state.slice63 = state.slice73 ^ state.slice63;
		state.slice170 = state.slice170 & (~ state.slice49);
		state.slice170 = state.slice31 ^ state.slice170;
		state.slice173 = state.slice82 ^ state.slice173;
		state.slice173 = state.slice173 & (~ state.slice49);
		state.slice173 = state.slice73 ^ state.slice173;
		state.slice173 = state.slice173 | state.slice120;
		state.slice122 = state.slice82 ^ state.slice122;
		state.slice43 = state.slice82 ^ state.slice43;
		state.slice31 = state.slice49 & state.slice43;
		state.slice31 = state.slice120 | state.slice31;
		state.slice31 = state.slice63 ^ state.slice31;
		state.slice43 = state.slice49 & (~ state.slice43);
		state.slice43 = state.slice73 ^ state.slice43;
		state.slice173 = state.slice43 ^ state.slice173;
		state.slice43 = state.slice150 & (~ state.slice17);
		state.slice43 = state.slice150 ^ state.slice43;
		state.slice73 = state.slice43 & (~ state.slice49);
		state.slice168 = state.slice43 ^ state.slice168;
		state.slice63 = state.slice17 | state.slice150;
		state.slice63 = state.slice23 ^ state.slice63;
		state.slice63 = state.slice63 | state.slice49;
		state.slice63 = state.slice17 ^ state.slice63;
		state.slice63 = state.slice120 | state.slice63;
		state.slice63 = state.slice122 ^ state.slice63;
		state.slice122 = state.slice150 & state.slice41;
		state.slice23 = state.slice41 & (~ state.slice122);
		state.slice23 = state.slice17 | state.slice23;
		state.slice118 = state.slice122 ^ state.slice17;
		state.slice162 = state.slice118 ^ state.slice162;
		state.slice162 = state.slice162 & (~ state.slice120);
		state.slice73 = state.slice122 ^ state.slice73;
		state.slice73 = state.slice73 & (~ state.slice120);
		state.slice122 = state.slice41 & (~ state.slice150);
		state.slice100 = state.slice122 & (~ state.slice49);
		state.slice100 = state.slice43 ^ state.slice100;
		state.slice100 = state.slice100 & (~ state.slice120);
		state.slice100 = state.slice168 ^ state.slice100;
		state.slice100 = state.slice25 & (~ state.slice100);
		state.slice168 = state.slice122 & (~ state.slice17);
		state.slice145 = state.slice168 ^ state.slice145;
		state.slice145 = state.slice25 & state.slice145;
		state.slice145 = state.slice173 ^ state.slice145;
		// slice60 is XORed here, after all of its earlier reads, each of which used its entry
		// value.
		state.slice60 = state.slice145 ^ state.slice60;
		state.slice23 = state.slice122 ^ state.slice23;
		state.slice23 = state.slice49 & (~ state.slice23);
		state.slice23 = state.slice82 ^ state.slice23;
		state.slice162 = state.slice23 ^ state.slice162;
		state.slice100 = state.slice162 ^ state.slice100;
		// slice54 is XORed here, and the next lines read it together with slice78's updated value.
		// The pair (slice54 AND-NOT slice78) XOR slice78 gives slice54 | slice78: 0b1100 and
		// 0b1010 give 0b0100, then 0b1110.
		state.slice54 = state.slice100 ^ state.slice54;
		state.slice100 = state.slice54 & state.slice78;
		state.slice162 = state.slice54 & (~ state.slice78);
		state.slice23 = state.slice54 & (~ state.slice78);
		state.slice23 = state.slice78 ^ state.slice23;
		state.slice109 = state.slice122 ^ state.slice109;
		state.slice109 = state.slice109 & (~ state.slice49);
		state.slice109 = state.slice118 ^ state.slice109;
		state.slice73 = state.slice109 ^ state.slice73;
		state.slice73 = state.slice25 & (~ state.slice73);
		state.slice73 = state.slice63 ^ state.slice73;
		// slice48 is XORed here and read later, with slice169, when slice43 and slice64 are
		// formed.
		state.slice48 = state.slice73 ^ state.slice48;
		state.slice122 = state.slice122 ^ state.slice17;
		state.slice122 = state.slice49 & (~ state.slice122);
		state.slice122 = state.slice17 ^ state.slice122;
		state.slice122 = state.slice122 | state.slice120;
		state.slice122 = state.slice170 ^ state.slice122;
		state.slice122 = state.slice25 & state.slice122;
		state.slice122 = state.slice31 ^ state.slice122;
		// slice149 is XORed here and not read again in this method, so its new value leaves only
		// through the state.
		state.slice149 = state.slice122 ^ state.slice149;
		// slice15's entry value is read for the last time here and replaced, so every step that
		// needs the original slice15 must stay above this one. The same holds for slice77,
		// slice124, slice146 and slice86, which are read in these lines and reassigned below.
		state.slice15 = state.slice124 & (~ state.slice15);
		state.slice15 = state.slice146 ^ state.slice15;
		state.slice15 = state.slice77 & (~ state.slice15);
		state.slice15 = state.slice86 ^ state.slice15;
		state.slice144 = state.slice15 ^ state.slice144;
		state.slice182 = state.slice144 ^ state.slice182;
		state.slice182 = state.slice182 | state.slice34;
		state.slice15 = state.slice169 & state.slice144;
		state.slice86 = state.slice176 & state.slice144;
		// slice77 is reused from here on. It is set to slice144 AND-NOT slice86, and slice86 is
		// slice176 & slice144, so it equals slice144 AND-NOT slice176.
		state.slice77 = state.slice144 & (~ state.slice86);
		state.slice146 = state.slice169 & (~ state.slice77);
		state.slice146 = state.slice77 ^ state.slice146;
		state.slice146 = state.slice146 | state.slice34;
		state.slice77 = state.slice169 & (~ state.slice86);
		state.slice77 = state.slice86 ^ state.slice77;
		state.slice77 = state.slice77 & (~ state.slice34);
		state.slice124 = state.slice34 & (~ state.slice86);
		state.slice122 = state.slice169 & (~ state.slice86);
		state.slice31 = state.slice34 & state.slice86;
		state.slice170 = state.slice169 & (~ state.slice86);
		state.slice73 = state.slice169 & state.slice86;
		state.slice73 = state.slice144 ^ state.slice73;
		state.slice117 = state.slice73 ^ state.slice117;
		state.slice117 = state.slice132 & state.slice117;
		state.slice77 = state.slice73 ^ state.slice77;
		state.slice63 = state.slice144 & (~ state.slice176);
		state.slice109 = state.slice169 & state.slice63;
		// slice63 is slice144 AND-NOT slice176, so XOR with (slice169 & slice63) leaves slice63
		// AND-NOT slice169.
		state.slice109 = state.slice63 ^ state.slice109;
		state.slice124 = state.slice109 ^ state.slice124;
		state.slice124 = state.slice132 & (~ state.slice124);
		state.slice109 = state.slice109 & (~ state.slice34);
		state.slice118 = state.slice169 & state.slice63;
		state.slice118 = state.slice176 ^ state.slice118;
		state.slice143 = state.slice118 ^ state.slice143;
		state.slice143 = state.slice132 & (~ state.slice143);
		state.slice143 = state.slice109 ^ state.slice143;
		state.slice143 = state.slice90 & (~ state.slice143);
		state.slice15 = state.slice63 ^ state.slice15;
		state.slice182 = state.slice15 ^ state.slice182;
		state.slice182 = state.slice132 & (~ state.slice182);
		state.slice15 = state.slice169 & state.slice63;
		state.slice15 = state.slice86 ^ state.slice15;
		state.slice31 = state.slice15 ^ state.slice31;
		state.slice31 = state.slice132 & (~ state.slice31);
		state.slice31 = state.slice77 ^ state.slice31;
		state.slice77 = state.slice34 & (~ state.slice15);
		state.slice77 = state.slice73 ^ state.slice77;
		state.slice182 = state.slice77 ^ state.slice182;
		state.slice182 = state.slice90 & state.slice182;
		state.slice77 = state.slice144 & (~ state.slice34);
		state.slice73 = state.slice176 ^ state.slice144;
		state.slice86 = state.slice169 & (~ state.slice73);
		state.slice109 = state.slice73 ^ state.slice169;
		state.slice146 = state.slice109 ^ state.slice146;
		state.slice109 = state.slice169 & (~ state.slice73);
		state.slice109 = state.slice63 ^ state.slice109;
		state.slice109 = state.slice109 ^ state.slice34;
		state.slice122 = state.slice73 ^ state.slice122;
		state.slice175 = state.slice122 ^ state.slice175;
		state.slice117 = state.slice175 ^ state.slice117;
		state.slice117 = state.slice90 & (~ state.slice117);
		state.slice175 = state.slice34 & (~ state.slice144);
		state.slice175 = state.slice15 ^ state.slice175;
		state.slice175 = state.slice132 & state.slice175;
		state.slice15 = state.slice144 | state.slice176;
		state.slice170 = state.slice15 ^ state.slice170;
		state.slice77 = state.slice170 ^ state.slice77;
		state.slice175 = state.slice77 ^ state.slice175;
		state.slice182 = state.slice175 ^ state.slice182;
		// slice39 is XORed here and then drives the final stretch together with slice101, slice17,
		// slice150, slice164 and slice174.
		state.slice39 = state.slice182 ^ state.slice39;
		state.slice182 = state.slice39 & (~ state.slice101);
		state.slice182 = state.slice39 ^ state.slice182;
		state.slice182 = state.slice91 | state.slice182;
		// slice175 is reused for slice39 XOR slice17, which several later lines combine with
		// slice150 and slice164.
		state.slice175 = state.slice39 ^ state.slice17;
		state.slice77 = state.slice150 & state.slice175;
		state.slice77 = state.slice17 ^ state.slice77;
		state.slice170 = state.slice175 ^ state.slice150;
		state.slice122 = state.slice164 | state.slice175;
		state.slice73 = state.slice150 & state.slice175;
		state.slice63 = state.slice150 & state.slice39;
		state.slice118 = state.slice17 | state.slice39;
		state.slice118 = state.slice150 & (~ state.slice118);
		state.slice118 = state.slice118 & (~ state.slice164);
		state.slice82 = state.slice39 & state.slice17;
		state.slice145 = state.slice150 & state.slice82;
		state.slice145 = state.slice82 ^ state.slice145;
		state.slice122 = state.slice145 ^ state.slice122;
		state.slice122 = state.slice55 & (~ state.slice122);
		state.slice122 = state.slice47 | state.slice122;
		state.slice145 = state.slice145 & (~ state.slice164);
		state.slice173 = state.slice164 | state.slice82;
		state.slice173 = state.slice170 ^ state.slice173;
		state.slice82 = state.slice82 & (~ state.slice164);
		state.slice82 = state.slice77 ^ state.slice82;
		state.slice82 = state.slice55 & (~ state.slice82);
		// slice170 is reused for slice39 AND-NOT slice174. The next few lines mix it with slice101
		// and slice91 into slice168 and slice43.
		state.slice170 = state.slice39 & (~ state.slice174);
		state.slice168 = state.slice170 ^ state.slice101;
		state.slice168 = state.slice168 & (~ state.slice91);
		state.slice43 = state.slice101 | state.slice170;
		// (slice101 | slice170) XOR slice170 leaves slice101 AND-NOT slice170, before slice168 is
		// folded in.
		state.slice43 = state.slice170 ^ state.slice43;
		state.slice168 = state.slice43 ^ state.slice168;
		state.slice43 = state.slice170 & (~ state.slice101);
		state.slice96 = state.slice174 | state.slice170;
		state.slice79 = state.slice96 & (~ state.slice101);
		state.slice33 = state.slice96 ^ state.slice101;
		state.slice134 = state.slice91 | state.slice33;
		state.slice134 = state.slice79 ^ state.slice134;
		state.slice134 = state.slice134 & (~ state.slice47);
		state.slice96 = state.slice96 & (~ state.slice101);
		state.slice155 = state.slice39 & (~ state.slice101);
		state.slice110 = state.slice101 | state.slice39;
		state.slice112 = state.slice39 & (~ state.slice101);
		state.slice89 = state.slice17 & (~ state.slice39);
		state.slice118 = state.slice89 ^ state.slice118;
		state.slice82 = state.slice118 ^ state.slice82;
		state.slice82 = state.slice82 & (~ state.slice47);
		state.slice118 = state.slice150 & state.slice89;
		state.slice118 = state.slice118 & (~ state.slice164);
		state.slice135 = state.slice164 & state.slice89;
		state.slice89 = state.slice17 & (~ state.slice89);
		state.slice73 = state.slice89 ^ state.slice73;
		state.slice40 = state.slice150 & (~ state.slice89);
		state.slice40 = state.slice175 ^ state.slice40;
		state.slice40 = state.slice164 | state.slice40;
		state.slice63 = state.slice89 ^ state.slice63;
		state.slice89 = state.slice150 & (~ state.slice39);
		state.slice145 = state.slice89 ^ state.slice145;
		state.slice145 = state.slice55 & (~ state.slice145);
		state.slice145 = state.slice173 ^ state.slice145;
		state.slice82 = state.slice145 ^ state.slice82;
		// slice82 becomes this term XOR slice34. Together with slice138 it then seeds slice145,
		// slice173, slice89, slice151 and slice186.
		state.slice82 = state.slice82 ^ state.slice34;
		state.slice145 = state.slice82 & (~ state.slice138);
		state.slice173 = state.slice82 & state.slice138;
		// (slice82 & slice138) XOR slice138 is slice138 AND-NOT slice82. The next pair similarly
		// gives slice82 | slice138.
		state.slice173 = state.slice138 ^ state.slice173;
		state.slice89 = state.slice82 & state.slice138;
		state.slice151 = state.slice82 & (~ state.slice138);
		state.slice151 = state.slice138 ^ state.slice151;
		// slice186 is assigned before it is read, so its entry value has no effect. It is XORed
		// with slice108 after the second slice169 update.
		state.slice186 = state.slice82 & state.slice138;
		state.slice98 = state.slice39 ^ state.slice174;
		state.slice112 = state.slice98 ^ state.slice112;
		state.slice185 = state.slice112 & (~ state.slice91);
		state.slice185 = state.slice47 | state.slice185;
		state.slice98 = state.slice98 ^ state.slice101;
		state.slice64 = state.slice98 ^ state.slice64;
		state.slice98 = state.slice174 & (~ state.slice39);
		state.slice183 = state.slice101 | state.slice98;
		state.slice108 = state.slice183 ^ state.slice108;
		state.slice183 = state.slice108 & (~ state.slice47);
		state.slice183 = state.slice108 ^ state.slice183;
		state.slice183 = state.slice179 & (~ state.slice183);
		state.slice155 = state.slice98 ^ state.slice155;
		state.slice182 = state.slice155 ^ state.slice182;
		state.slice182 = state.slice47 | state.slice182;
		state.slice182 = state.slice64 ^ state.slice182;
		state.slice183 = state.slice182 ^ state.slice183;
		// slice56 takes its second XOR here and is not read afterwards in this method.
		state.slice56 = state.slice183 ^ state.slice56;
		state.slice155 = state.slice91 & (~ state.slice155);
		state.slice155 = state.slice47 | state.slice155;
		state.slice96 = state.slice98 ^ state.slice96;
		state.slice183 = state.slice98 ^ state.slice101;
		state.slice183 = state.slice91 & (~ state.slice183);
		state.slice183 = state.slice112 ^ state.slice183;
		state.slice155 = state.slice183 ^ state.slice155;
		state.slice43 = state.slice98 ^ state.slice43;
		state.slice113 = state.slice43 ^ state.slice113;
		state.slice185 = state.slice113 ^ state.slice185;
		state.slice98 = state.slice174 & (~ state.slice98);
		state.slice16 = state.slice98 ^ state.slice16;
		state.slice16 = state.slice91 & state.slice16;
		state.slice16 = state.slice79 ^ state.slice16;
		state.slice134 = state.slice16 ^ state.slice134;
		state.slice134 = state.slice134 & (~ state.slice179);
		state.slice134 = state.slice155 ^ state.slice134;
		// slice169 is XORed a second time. Every later read in this method sees this updated
		// value, which is combined with slice138, slice82 and slice48 into the fields assigned
		// below.
		state.slice169 = state.slice134 ^ state.slice169;
		state.slice134 = state.slice138 & (~ state.slice169);
		state.slice89 = state.slice134 ^ state.slice89;
		state.slice134 = state.slice169 ^ state.slice138;
		state.slice16 = state.slice82 & state.slice134;
		state.slice16 = state.slice169 ^ state.slice16;
		state.slice79 = state.slice82 & state.slice134;
		state.slice79 = state.slice138 ^ state.slice79;
		state.slice113 = state.slice82 & state.slice134;
		state.slice43 = state.slice48 & (~ state.slice169);
		// slice75, slice21 and slice187 through slice192 first appear in this run as assignment
		// targets, so their entry values do not affect the result.
		state.slice183 = state.slice169 & state.slice138;
		state.slice112 = state.slice82 & (~ state.slice183);
		state.slice182 = state.slice138 & (~ state.slice183);
		state.slice182 = state.slice82 & (~ state.slice182);
		state.slice64 = state.slice48 & state.slice169;
		state.slice108 = state.slice169 | state.slice138;
		state.slice75 = state.slice82 & state.slice108;
		state.slice75 = state.slice134 ^ state.slice75;
		state.slice186 = state.slice108 ^ state.slice186;
		state.slice21 = state.slice82 & (~ state.slice108);
		state.slice187 = state.slice82 & state.slice108;
		state.slice187 = state.slice138 ^ state.slice187;
		state.slice188 = state.slice108 ^ state.slice82;
		state.slice112 = state.slice108 ^ state.slice112;
		state.slice189 = state.slice108 & (~ state.slice138);
		state.slice189 = state.slice82 & (~ state.slice189);
		state.slice190 = state.slice82 & (~ state.slice108);
		state.slice190 = state.slice169 ^ state.slice190;
		state.slice191 = state.slice169 & (~ state.slice138);
		state.slice113 = state.slice191 ^ state.slice113;
		state.slice192 = state.slice82 & state.slice191;
		state.slice182 = state.slice191 ^ state.slice182;
		state.slice191 = state.slice82 & state.slice191;
		state.slice191 = state.slice108 ^ state.slice191;
		state.slice110 = state.slice98 ^ state.slice110;
		state.slice98 = state.slice110 & (~ state.slice91);
		state.slice98 = state.slice96 ^ state.slice98;
		state.slice98 = state.slice47 | state.slice98;
		state.slice110 = state.slice110 & (~ state.slice91);
		state.slice110 = state.slice101 ^ state.slice110;
		state.slice110 = state.slice47 | state.slice110;
		state.slice110 = state.slice168 ^ state.slice110;
		state.slice110 = state.slice179 & state.slice110;
		state.slice110 = state.slice185 ^ state.slice110;
		// slice99 receives its second XOR here, from the slice110 chain that slice179 gated.
		// slice110 is then reused for slice39 AND-NOT slice17.
		state.slice99 = state.slice110 ^ state.slice99;
		state.slice110 = state.slice39 & (~ state.slice17);
		state.slice185 = state.slice150 & state.slice110;
		state.slice185 = state.slice110 ^ state.slice185;
		state.slice168 = state.slice55 & (~ state.slice185);
		state.slice96 = state.slice164 | state.slice110;
		state.slice96 = state.slice63 ^ state.slice96;
		state.slice96 = state.slice55 & state.slice96;
		state.slice96 = state.slice185 ^ state.slice96;
		state.slice96 = state.slice47 | state.slice96;
		state.slice185 = state.slice150 & (~ state.slice110);
		state.slice63 = state.slice17 | state.slice110;
		// slice193 is written before it is read, so its entry value plays no part. It holds
		// (slice17 | slice110) XOR slice150.
		state.slice193 = state.slice63 ^ state.slice150;
		state.slice118 = state.slice193 ^ state.slice118;
		state.slice118 = state.slice55 & state.slice118;
		state.slice185 = state.slice63 ^ state.slice185;
		state.slice185 = state.slice185 & (~ state.slice164);
		state.slice185 = state.slice73 ^ state.slice185;
		state.slice92 = state.slice63 ^ state.slice92;
		state.slice63 = state.slice150 & (~ state.slice110);
		state.slice63 = state.slice110 ^ state.slice63;
		state.slice63 = state.slice63 & state.slice164;
		state.slice63 = state.slice175 ^ state.slice63;
		state.slice168 = state.slice63 ^ state.slice168;
		state.slice96 = state.slice168 ^ state.slice96;
		// slice30 is XORed here; all of its earlier reads, as a mask in the slice76 block, used
		// its entry value.
		state.slice30 = state.slice96 ^ state.slice30;
		// The final four steps rebuild slice96 from slice39, slice101, slice170, slice91 and
		// slice33, and the method then returns without reading it again.
		state.slice96 = state.slice39 & (~ state.slice101);
		state.slice96 = state.slice170 ^ state.slice96;
		state.slice96 = state.slice91 | state.slice96;
		state.slice96 = state.slice33 ^ state.slice96;
	}
}
