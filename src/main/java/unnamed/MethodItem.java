package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;

import java.util.List;

/** Contains information about a method. */
class MethodItem implements ItemRecord  {

    /** Method information. */
    Method method;

    /** True if invocation arguments are valid. */
    private boolean argEnabled[];

    /** True if evaluation arguments are valid. */
    private boolean argAccessible[];

    /** True if this is a public static method with the recognized name and signature. */
    private boolean defaultMethod;

    /** True if this method may be overridden. */
    private boolean overridable;

    /** Name of containing type. */
    private String declaringType;

    /** Array of inheritance relationships. */
    private ExpressionKind argTypes[];

    /** Inheritance distance. */
    private int depth;

    /** Summary description for selection dialogs. */
    private String displayText;

    /** Sort key. */
    private String sortKey;

    /** Signature in short form, with no return type. */
    private String signatureKey;

    /** Parameter descriptions. */
    MemberItem parameters[];

    /** Generic substitution arguments. */
    private TypeVariable typeArguments[];

    /** Short return type name. */
    private String returnType;

    /** Full return type name. */
    private String genericReturnType;

    /** Signature of the containing type. */
    private String ownerSignature;

    /** Creates a method information object.
	@param method    target method.
	@param types     mandatory argument type information.
	@param declaring class that declares the method.
	@param receiver  object under examination.
	@param casts     list of type substitutions.
	@param fields    list of accessible variables/fields.
	@param erasures  list used to build the method signature.
    */
    public MethodItem(Method method, boolean types[], ReferenceType declaring, ReferenceType receiver, List casts, List fields, List erasures)  {

        // Get the method signature.
        MemberInfo msig = Globals.buildMemberInfo(method, erasures);
        this.parameters = msig.members;
        this.ownerSignature = msig.descriptor;

        // If constructor, get substitution args.
        boolean isCtor = method.isConstructor();
        if(isCtor)  {
            this.typeArguments = Globals.typeVariablesOf(receiver);
        }

        // Save parameters.
        this.method = method;
        ReferenceType declType = Globals.declaringType2(this.method);
        this.declaringType = (declType==null) ? "" : Globals.typeName(declType);

        // Qualify parameter types.
        this.argTypes = new ExpressionKind[casts.size()];
        for(int i = 0; i < casts.size(); i++)  {
            TypeEntry cast = (TypeEntry)(casts.get(i));
            this.argTypes[i] = Globals.typeRelation(declType, cast.type);
            if(types != null && types[i] && this.argTypes[i] == ExpressionKind.SUPER &&
                (declType instanceof ClassType) && (cast.type instanceof ClassType))  {
                // private methods cannot be used for super conversions
                if(this.method.isPrivate())
                    types[i] = false;
                else  {
                    ClassType subc = Globals.findDirectSubclassOf((ClassType)declType, (ClassType)cast.type);
                    if(subc != null && !Globals.isAccessible(subc, declType, subc, this.method, 0))
                        types[i] = false; // cannot be used for super conversion
                }

            }

        }
        this.argEnabled = types;

        // Get the inheritance distance.
        this.depth = (declType == null) ? 0 :
            Globals.inheritanceDistance(declType, receiver);

        // See whether getters, setters, and invocations may be used.
        this.argAccessible = new boolean[fields.size()];
        for(int i = 0; i < fields.size(); i++)  {
            VariableKey field =
                (VariableKey)(fields.get(i));
            this.argAccessible[i] = Globals.isAccessible(field.type, declType, receiver, this.method, field.slot);
        }

        // Get the method name.
        String name = this.method.name();
        if(isCtor)  {
            String typeName = Globals.typeName(declType);
            int lpos = typeName.lastIndexOf('.');
            name = (lpos < 0) ? typeName : typeName.substring(lpos+1);
        }

        // See whether name and signature match the recognized method.
        if(this.method.isStatic() && this.method.isPublic() &&
            name.equals(encodeList[4]) &&
            this.method.signature().equals(encodeList[7]))
            this.defaultMethod = true;

	// See whether method may be overridden.
	this.overridable =
	    !(this.method.isStatic() || this.method.isPrivate() ||
	    this.method.isFinal() || (declType==null) ||
	    Globals.safeEquals(declType, declaring));

        // Set up display text, and return type.
        StringBuffer buf = new StringBuffer();
        StringBuffer sbuf = new StringBuffer();
        if(!isCtor)  {
            sbuf.append(name);
            sbuf.append(' ');
            buf.append(name);
            buf.append(encodeList[10]);
        }

        // Write out modifiers.
        Globals.appendModifiers(this.method, buf);
        if(this.method.isAbstract())
            buf.append(encodeList[8]);
        if(this.method.isSynchronized())
            buf.append(encodeList[3]);
        String rettext = "";
        if(!isCtor)  {
            this.returnType = this.method.returnTypeName();
            rettext = this.returnType + " ";
            this.genericReturnType = msig.name;
            buf.append(this.genericReturnType);
            buf.append(" ");
        }
        buf.append(name);

        // Write out generic arguments.
        if(this.typeArguments != null)  {
            buf.append("");
            for(int i = 0; i < this.typeArguments.length; i++)  {
                if(i > 0)
                    buf.append(encodeList[5]);
                buf.append(this.typeArguments[i].describe());
            }
            buf.append("");
        }

        // Write out the arguments.
        buf.append("");
        for(int i = 0; i < this.parameters.length; i++)  {
            buf.append(this.parameters[i].getText());
            sbuf.append(this.parameters[i].getTypeName());
            sbuf.append(' ');
            if(i+1 < this.parameters.length)
                buf.append(encodeList[5]);
        }
        buf.append("");

        // Write out a type name.
        if((declType != null) && !isCtor)  {
            buf.append(encodeList[9] + Globals.typeName(declType) + "" + name + encodeList[6]);
        }
        this.displayText = buf.toString();
        sbuf.append(this.method.isStatic() ? "" : "");
        sbuf.append(this.method.isAbstract() ? "" : "");
        sbuf.append(rettext);
        this.sortKey = sbuf.toString();

        // Get the signature up to the closing parenthesis.
        String sgn = this.method.signature();
        int rpos = sgn.lastIndexOf(')');
        if(rpos >= 0)
            sgn = sgn.substring(0, rpos+1);
        this.signatureKey = name + "" + sgn;

    }

    /** Returns true if the method is synthetic. */
    public boolean isReadOnly()  {
	return this.method.isSynthetic();
    }

    /** Returns true if the argument is compatible.
	@param entry target argument position.
    */
    public boolean isSelectableAt(int entry)  {
        if(this.argEnabled == null)
            return true;
        return this.argEnabled[entry];
    }

    /** Returns true if the method is static. */
    public boolean isHidden()  {
        return this.method.isStatic();
    }

    /** Returns true if the argument is editable.
	@param entry target argument position.
    */
    public boolean isEditableAt(int entry)  {
        return this.argAccessible[entry];
    }

    /** Returns true if the method is abstract. */
    public boolean isRequired()  {
        return this.method.isAbstract();
    }

    /** Returns a summary description. */
    public String toString()  {
        if(this.method.isSynthetic())
            return ""+this.displayText;
        else
            return this.displayText;
    }

    /** Returns true if default item. */
    public boolean isDefault()  {
        return this.defaultMethod;
    }

    /** Returns true if this method may be overridden. */
    public boolean isArray()  {
	return this.overridable;
    }

    /** Returns the containing type. */
    public String getTypeName()  {
        return this.declaringType;
    }

    /** Returns the inheritance relationship for a child.
	@param index index of target child.
    */
    public ExpressionKind getChildAt(int index)  {
        return this.argTypes[index];
    }

    /** Compares two ItemRecords for sorting.
        @param ni the ItemRecord being compared.
	@return negative, zero, or positive for less, equal, or greater.
    */
    public int compareMembers(ItemRecord ni)  {
        MethodItem other = (MethodItem)ni;

        // Compare by sort key.
        int compare = this.sortKey.compareToIgnoreCase(other.sortKey);
        if(compare != 0)
            return compare;

        // Compare by inheritance distance.
        if(this.depth != other.depth)  {
            return (this.depth < other.depth) ? -1 : 1;
        }
        return this.displayText.compareToIgnoreCase(other.displayText);
    }

    /** Returns a list of method/constructor arguments. */
    public Describable[] getChildren()  {
        return this.parameters;
    }

    /** Returns the substitution arguments. */
    public Describable[] getInheritedChildren()  {
        return this.typeArguments;
    }

    /** Returns a signature. */
    public String getSignature()  {
        return this.signatureKey;
    }

    /** Returns the base name of the method. */
    public String getDisplayName()  {
        return this.method.name();
    }

    /** Returns a short return type. */
    public String getDescription()  {
        return this.returnType;
    }

    /** Returns the full return type name. */
    public String getDeclaringName()  {
        return this.genericReturnType;
    }

    /** Returns the method signature for purposes of rewriting. */
    public String getFullName()  {
        return this.ownerSignature;
    }

    /** Returns the method signature for display purposes. */
    public String getShortName()  {
        return this.ownerSignature + Globals.formatMemberMatch(this.ownerSignature, this.returnType, true);
    }

    /** Returns a constant pool label. */
    public String getLabel()  {

        // Get the declaring type name.
        StringBuffer buf = new StringBuffer();
	boolean isCtor = method.isConstructor();
	String typeName = Globals.declaringTypeName(this.method);
        if(typeName.equals("")) 
            return null;
	String shortName = typeName.substring(typeName.lastIndexOf('.')+1);

        // Derive a method signature.
        String gs = Globals.componentSignature(this.method);
        if(gs == null)
            gs = this.method.signature();
	SignatureFormatter.parseType(gs, 0, gs.length(), isCtor ? shortName : this.method.name(),
            buf, null, isCtor, null, 2);
        String mysig = buf.toString();

        // Types with either prefix use the search pattern path.
        if(typeName.startsWith(encodeList[0]) ||
            typeName.startsWith(encodeList[2]))  {
            if(!(this.method.isPublic() || this.method.isProtected()))
                return null;
            return MainFrame.getInstance().getSearchPattern()+""+typeName.replace('.','/')+
                encodeList[1]+mysig;
        }

        // Otherwise, forward the call to the project.
        Project project = MainFrame.getInstance().getActiveProject();
        if(project == null)
            project = CommandLauncher.getSecondarySession();
	return MainFrame.describeItem(
            project,
            true, typeName, mysig);

    }

    /** Compares two ItemRecords by declaring type name.
        @param ni the ItemRecord being compared.
	@return negative, zero, or positive for less, equal, or greater.
    */
    public int compareByRank(ItemRecord ni)  {
        MethodItem ti2 = (MethodItem)ni;

        // Get the declaring types.
        ReferenceType t1 = Globals.declaringType2(this.method);
        ReferenceType t2 = Globals.declaringType2(ti2.method);

        // Compare type names.
        if(t1 != null && t2 != null)
            return Globals.typeName(t1).compareToIgnoreCase(Globals.typeName(t2));

        // Compare by existence.
        if(t1 == null && t2 == null)
            return 0;
        return (t1 == null) ? -1 : 1;
    }

    /** Compares two ItemRecords by declaring type, then by method.
        @param ni the ItemRecord being compared.
	@return negative, zero, or positive for less, equal, or greater.
    */
    public int compareByName(ItemRecord ni)  {
        MethodItem ti2 = (MethodItem)ni;

        // Get the declaring types.
        ReferenceType t1 = Globals.declaringType2(this.method);
        ReferenceType t2 = Globals.declaringType2(ti2.method);

        // Compare types.
        if(t1 != null && t2 != null)  {
            int compare = Globals.compareTypes(t1, t2);
            if(compare != 0)
                return compare;
            return this.method.compareTo(ti2.method);
        }

        // Compare by existence.
        if(t1 == null && t2 == null)
            return 0;
        return (t1 == null) ? -1 : 1;
    }

    /** Compares two ItemRecords for sorting. */
    public int compareTo(Object ni)  {
        return compareMembers((ItemRecord)ni);
    }


    // Decoded string table.
    private static String[] encodeList = {
	MethodItem.decodeChars(MethodItem.encodeChars("")),
	MethodItem.decodeChars(MethodItem.encodeChars("")),
	MethodItem.decodeChars(MethodItem.encodeChars("")),
	MethodItem.decodeChars(MethodItem.encodeChars("")),
	MethodItem.decodeChars(MethodItem.encodeChars("")),
	MethodItem.decodeChars(MethodItem.encodeChars("")),
	MethodItem.decodeChars(MethodItem.encodeChars("")),
	MethodItem.decodeChars(MethodItem.encodeChars("")),
	MethodItem.decodeChars(MethodItem.encodeChars("")),
	MethodItem.decodeChars(MethodItem.encodeChars("")),
	MethodItem.decodeChars(MethodItem.encodeChars(""))
    };

    /** Converts the given string to characters.
        @param text the text to be converted.
        @return character array.
    */
    private static char[] encodeChars(String text)  {
        char array[] = text.toCharArray();
        if(array.length == 1)  {

            // Single characters get an extra mask.
            array[0] ^= 78;
        }
        return array;
    }

    /** Decodes the given character array.
        @param array array of characters.
        @return decoded string.
    */
    private static String decodeChars(char array[])  {
        for(int i = 0, n = array.length; i < n; i++)  {
            switch((int)(i%5))  {
                case 0: 
                    array[i] ^= 40;
                    break;
                case 1: 
                    array[i] ^= 37;
                    break;
                case 2: 
                    array[i] ^= 58;
                    break;
                case 3: 
                    array[i] ^= 12;
                    break;
                default: 
                    array[i] ^= 78;
                    break;
            }
        }
        return new String(array).intern();
    }

}
