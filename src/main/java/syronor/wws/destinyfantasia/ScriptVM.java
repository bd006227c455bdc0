/*
 * Runs compiled script code on a small stack machine. ScriptVM owns the state that every loaded
 * script shares: a flag bit set, a list of globals, a register bank and one data stack. Each Code
 * unit decodes its own instruction, operand, text, identifier and local tables from a DataBuffer,
 * and it interprets them when execute(id) is called. Stack entries are tagged Data pairs: an
 * SDT_CONST entry carries its number, while the other tags carry an index that PUSH, ASGN and Arg
 * resolve against flags, globals, locals or text tables at the moment of use. Calls to the host go
 * through the Function callback, and a RET_ESCAPE return suspends the run on that FUNC until the
 * next execute pushes the value given to setEscapeReturn. save and load write and read only the
 * flags and the globals' types and integer values.
 */
package syronor.wws.destinyfantasia;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Holds the state shared by all loaded Code units; the inner Code class reaches it through
 * ScriptVM.this, so any number of scripts in one VM run on one data stack and one register list.
 */
public class ScriptVM
{
    /**
     * Callback contract the host implements; errors, string lookups, FUNC instructions and
     * end-of-run notices all go through the one instance given at construction.
     */
    public static interface Function extends FunctionDefine
    {
        /**
         * A vmFunction result equal to this value suspends the running Code instead of being
         * pushed, so a host function cannot hand Integer.MAX_VALUE to a script as its direct
         * result; the value pushed on resume comes from setEscapeReturn.
         */
        public static final int RET_ESCAPE = Integer.MAX_VALUE;
        
        /**************************************************************************************************
         * ScriptVMから呼び出される関数
         **************************************************************************************************/
        public abstract void vmError( String message );
        /**
         * Called for each FUNC instruction with the calling Code, the instruction's operand B as
         * the function id and an Arg over the top operand-A stack entries; any result other than
         * RET_ESCAPE is pushed as SDT_CONST after the arguments are popped.
         */
        public abstract int vmFunction( Code code, int id, Code.Arg args);
        /**
         * Maps an entry of a Code's text table to its string; every SDT_STRING read goes through
         * it, so the script itself stores only integer ids.
         */
        public abstract String vmGetString( int id );
        /**
         * Called when a Code runs past its last instruction or is stopped by exit; a run suspended
         * by RET_ESCAPE does not trigger it.
         */
        public abstract void vmExecuteEnd( Code code );
    }
    
    /**
     * Number of registers the constructor creates; init resets their contents but keeps whatever
     * count the list has reached.
     */
    private static final int REGISTER_SIZE = 8;
    
    /**
     * Id a Code carries while unloaded, and the value getCodeID gives for an index outside the
     * code list.
     */
    public static final int EMPTY_ID = -1;
    /**
     * 0x80000000 is Integer.MIN_VALUE; value getters return it for an index outside their table,
     * so a stored value equal to it cannot be told apart from a bad index.
     */
    public static final int ERROR   = 0x80000000; //エラー値

    
    /**
     * Type getters return this for an index outside their table; PUSH of a local with this type
     * pushes nothing.
     */
    public static final byte SDT_UNKNOWN      = (byte)0x7f; //不明
    /**
     * Tag for an entry whose value is the number itself; arithmetic, comparison and shift
     * instructions produce a result only when their operands carry this tag.
     */
    public static final byte SDT_CONST        = (byte)0x00; //定数であることを表す
    
    /**
     * Value is an index into the running Code's text table, resolved to a string through
     * vmGetString.
     */
    public static final byte SDT_STRING       = (byte)0x01; //string識別子であることを表す
    /**
     * Value is a flag index; PUSH turns it into the flag's current 0 or 1 as SDT_CONST, while LOAD
     * keeps it as a reference for assignment.
     */
    public static final byte SDT_FLAG         = (byte)0x02; //フラグ識別子であることを表す
    
    /**
     * Value is an index into the running Code's local list, resolved to whatever type and value
     * that local holds.
     */
    public static final byte SDT_LOCAL        = (byte)0x03; //local識別子であることを表す
    /**
     * Value is a global index; reads check the global's own type to choose between its integer and
     * its string.
     */
    public static final byte SDT_GLOBAL       = (byte)0x04; //global識別子であることを表す
    
    /**
     * Value is a global index whose string, not its integer, is the content.
     */
    public static final byte SDT_GLOBAL_STRING = (byte)0x05; //グローバルString識別子であることを表す
    /**
     * Value is an index into the Code's identifier table, whose strings are read from the code
     * buffer instead of being asked from the host.
     */
    public static final byte SDT_STRING_IDENT  = (byte)0x06; //String識別子であることを表す
    
    public static final byte SDT_ARGUMENT     = (byte)0x07; //引数であることを表す
      
    /**************************************************************************************************
     * SMC命令のオペランド有無（bit0:オペランドA, bit1:オペランドB）
     **************************************************************************************************/
    private static final byte SMCT_AB[] = new byte[]
    {
        0x03,   //SMCT_LOAD     : 0x00
        0x03,   //SMCT_PUSH     : 0x01
        
        0x00,   //SMCT_POP      : 0x02
        0x00,   //SMCT_ASGN     : 0x03
        
        0x00,   //SMCT_ADD      : 0x04
        0x00,   //SMCT_SUB      : 0x05
        
        0x00,   //SMCT_MUL      : 0x06
        0x00,   //SMCT_DIV      : 0x07
        
        0x00,   //SMCT_MOD      : 0x08
        0x00,   //SMCT_INC      : 0x09
        
        0x00,   //SMCT_DEC      : 0x0a
        0x00,   //SMCT_AND      : 0x0b
        
        0x00,   //SMCT_OR       : 0x0c
        0x00,   //SMCT_XOR      : 0x0d
        
        0x00,   //SMCT_NOT      : 0x0e
        0x00,   //SMCT_LSHIFT   : 0x0f
        
        0x00,   //SMCT_RSHIFT   : 0x10
        0x00,   //SMCT_RZSHIFT  : 0x11
        
        0x01,   //SMCT_CMP      : 0x12
        0x02,   //SMCT_JMP      : 0x13
        
        0x03,   //SMCT_TJMP     : 0x14
        0x03,   //SMCT_FJMP     : 0x15
        
        0x00,   //SMCT_INVT     : 0x16
        0x01,   //SMCT_REGWRITE : 0x17
        
        0x01,   //SMCT_REGREAD  : 0x18
        0x03,   //SMCT_FUNC     : 0x19
        
        0x00,   //SMCT_RET      : 0x1a
        0x02    //SMCT_LABEL    : 0x1b
    };
    
    /**************************************************************************************************
     * ファンクション
     **************************************************************************************************/
    private Function functionClass;     // ファンクション呼び出しに必要
    
    /**************************************************************************************************
     * ユーザーデータ
     **************************************************************************************************/ 
    private ArrayList<Code> code;        // ScriptVMコード
    /**
     * Operand stack shared by every Code in this VM; the top is the last element, and Arg reads a
     * window of it by position counted from the bottom.
     */
    private LinkedList<Data> stack;      // データスタック
    /**
     * Indexed by operand A of REGWRITE and REGREAD; because every Code uses the same list, a value
     * written by one script can be read by another.
     */
    private ArrayList<Data> register;    // レジスタ
    /**
     * Null when the VM was built with no flags, until load creates one; the getters treat null as
     * an empty set.
     */
    private BitFlag flag;               // フラグ
    /**
     * Null when the VM was built with no globals, until load creates entries; the getters then
     * report size 0 and the ERROR or SDT_UNKNOWN defaults.
     */
    private ArrayList<Global> global;    // グローバル変数
    /**
     * Next id to hand to a loaded Code; init sets it back to 0.
     */
    private int codeID;                  // ScriptVMコードID
    
    /**************************************************************************************************
     * コンストラクタ
     **************************************************************************************************/
    public ScriptVM( Function functionClass )
    {
        // Starts with no flags and no globals; load can still create both from a save.
        this( functionClass, 0, 0 );
    }
    
    /**
     * 
     * @param functionClass
     * @param flagSize
     * @param globalSize
     */
    public ScriptVM( Function functionClass, int flagSize, int globalSize )
    {
        // Must not be null: error reports, FUNC, string lookups and end-of-run notices all call it
        // without a check.
        this.functionClass = functionClass;
        
        code = new ArrayList<Code>();
        stack = new LinkedList<Data>();
        // Eight Data entries, each starting as SDT_CONST 0.
        register = new ArrayList<Data>( REGISTER_SIZE );
        
        for( int ii = 0; ii < REGISTER_SIZE; ii++ )
        {
            register.add( new Data() );
        }
        
        // Both start null so that init alone decides whether flags and globals exist.
        flag = null;
        
        global = null;
        
        // init clears the just-created code list and stack, then builds flags and globals from the
        // two sizes; a size of 0 or less leaves the matching field null.
        init( flagSize, globalSize );
    }
    
    /**
     * Reports through the host and returns, so the instruction that called it ends without pushing
     * a result and the run continues with the next instruction.
     */
    private void error( String msg )
    {
        functionClass.vmError( "***** ScriptVM ERROR : " + msg + " *****" );
    }
    
    /**
     * Linear scan returning the first Code with the id, or null; ids stay unique from getNextID
     * until init restarts the counter.
     */
    private Code getCode( int id )
    {
        for( Code c : code )
        {
            if( c.getID() == id )
            {
                return c;
            }
        }
        
        return null;
    }
    
    /**
     * Returns the current counter and then advances it, so loads after init get 0, 1, 2 and so on.
     */
    private int getNextID()
    {
        int id = codeID;
        
        codeID++;
        
        return id;
    }
    
    /**************************************************************************************************
     * レジスタ関数
     **************************************************************************************************/
    private byte getRegisterType( int id )
    {
        // Bounds-checked read; an index outside the list gives SDT_UNKNOWN, which REGREAD pushes
        // as the entry's tag.
        return ( register != null && id >= 0 && id < register.size() ? register.get( id ).type : SDT_UNKNOWN );
    }
    
    private int getRegisterValue( int id )
    {
        // Companion of getRegisterType; an invalid index yields ERROR.
        return ( register != null && id >= 0 && id < register.size() ? register.get( id ).value : ERROR );
    }
    
    /**
     * フラグをロードし、続くグローバル値を読み飛ばす
     * @param db
     * @param bf
     * @return
     */
    public static boolean loadFlag( DataBuffer db, BitFlag bf )
    {
        // Reads a save written by save() into a caller's BitFlag without touching any VM, then
        // moves the buffer past the globals section, e.g. a count of 3 skips 15 bytes. With either
        // argument null nothing is read and false is returned.
        if( db != null && bf != null )
        {
            bf.load( db );
            // グローバル値（タイプ1バイト＋値4バイト）を読み飛ばす
            db.skip( db.readInt() * ( 1+4 ) );
            
            return true;
        }
        
        return false;
    }
    
    /**************************************************************************************************
     * ユーザー関数
     **************************************************************************************************/
    /**************************************************************************************************
     * スタック操作
     **************************************************************************************************/
    private void pop()
    {
        // Removes the top entry; LinkedList.removeLast throws NoSuchElementException when the
        // stack is empty.
        stack.removeLast();
    }
    
    /**
     * Removes num entries from the top; a count of zero or less removes none, and every caller
     * clamps num to the stack size first.
     */
    private void pop( int num )
    {
        while( num > 0 )
        {
            stack.removeLast();
            
            num--;
        }
    }
    
    /**
     * With retrieve true the top is removed, otherwise it is only read; any nonzero value counts
     * as true whatever its tag.
     */
    private boolean popBoolean( boolean retrieve )
    {
        return ( retrieve ? stack.removeLast().value != 0 : stack.getLast().value != 0 );
    }
    
    /**
     * Same peek-or-remove rule as popBoolean; instructions peek the type first and then remove the
     * entry with popValue(true), so one entry yields both fields.
     */
    private byte popType( boolean retrieve )
    {
        return ( retrieve ? stack.removeLast().type : stack.getLast().type );
    }
    
    private int popValue( boolean retrieve )
    {
        return ( retrieve ? stack.removeLast().value : stack.getLast().value );
    }
    
    /**
     * Pushes a tagged entry as given; used for references whose value is an index rather than a
     * number.
     */
    private void pushAddress( byte type, int value )
    {
        stack.add( new Data( type, value ) );
    }
    
    /**
     * Booleans become SDT_CONST 1 or 0, so they take part in arithmetic and comparisons like any
     * other number.
     */
    private void pushBoolean( boolean value )
    {
        stack.add( new Data( SDT_CONST, value ? 1 : 0 ) );
    }
    
    /**
     * Computed results are pushed through here or pushBoolean, so they carry SDT_CONST.
     */
    private void pushInt( int value )
    {
        stack.add( new Data( SDT_CONST, value ) );
    }
    
    /**************************************************************************************************
     * 内部関数
     **************************************************************************************************/
    private boolean setRegister( int id, byte type, int value )
    {
        // A negative register id is refused and nothing is written.
        if( id < 0 )
        {
            return false;
        }
        
        if( register != null )
        {
            if( id >= register.size() )
            {
                while( register.size() <= id )
                {
                    register.add( new Data() );
                }
                
                register.add( id, new Data( type, value ) );
            }
            else
            {       
                // An existing register is changed in place, so the Data object held in the list
                // stays the same.
                register.get( id ).type = type;
                register.get( id ).value = value;
            }
        }
        else
        {
            register = new ArrayList<Data>( id+1 );
            register.get( id ).type = type;
            register.get( id ).value = value;
        }
        
        return true;
    }
    
    /**************************************************************************************************
     * 外部関数
     **************************************************************************************************/
    public boolean execute( int id )
    {
        // True only tells that a Code with this id exists, since Code.execute returns true in
        // every path; whether the run finished is seen through isCodeExecute or vmExecuteEnd.
        Code c = getCode( id );
        
        return ( c != null ? c.execute() : false );
    }
    
    public boolean exit( int id )
    {
        // Returns false whether or not the Code was found, because Code.exit returns false in
        // every path; its effect is seen through vmExecuteEnd and isCodeExecute.
        Code c = getCode( id );
        
        return ( c != null ? c.exit() : false );
    }
    
    /**
     * ScriptVMコード数を返す
     * @return
     */
    public int getCodeCount()
    {
        return code.size();
    }
    
    public int getCodeID( int codeIndex )
    {
        // Maps a list position to the Code's id, e.g. with three codes loaded index 3 gives
        // EMPTY_ID; positions shift after unloadCode removes an entry.
        return ( codeIndex >= 0 && codeIndex < code.size() ? code.get( codeIndex ).getID() : EMPTY_ID );
    }
    
    /**
     * 単一フラグを返す
     * @param id
     * @return
     */
    public boolean getFlag( int id )
    {
        // False both for a cleared flag and for an id with no flag behind it, so callers cannot
        // tell the two apart.
        return ( flag != null && id >= 0 && id < flag.size() ? flag.get( id ) : false );
    }
    
    /**
     * フラグ数を返す
     * @return
     */
    public int getFlagSize()
    {
        return ( flag != null ? flag.size() : 0 );
    }
    
    /**
     * グローバル数を返す
     * @return
     */
    public int getGlobalSize()
    {
        return ( global != null ? global.size() : 0 );
    }
    
    public String getGlobalString( int id )
    {
        // Null for a bad id and also for a global that was never given a string; setGlobal with an
        // int keeps the old string, and load sets it to null.
        return ( global != null && id >= 0 && id < global.size() ? global.get( id ).string : null );
    }
    
    public byte getGlobalType( int id )
    {
        // Gives SDT_GLOBAL_STRING only after a string assignment or a load of that tag; PUSH and
        // Arg read this tag to pick between string and integer.
        return ( global != null && id >= 0 && id < global.size() ? global.get( id ).type : SDT_UNKNOWN );
    }
    
    public int getGlobalValue( int id )
    {
        return ( global != null && id >= 0 && id < global.size() ? global.get( id ).value : ERROR );
    }
    
    /**
     * 初期化
     * @param flagNum
     * @param globalNum
     */
    public void init( int flagNum, int globalNum )
    {
        // Drops every loaded Code from the list without calling unload on it.
        code.clear();
        
        // Restarting the counter means ids handed out after init can equal ids handed out before
        // it.
        codeID = 0;
        
        // Also discards any arguments still held on the stack for a call suspended by RET_ESCAPE.
        stack.clear();
        
        // Registers keep their count, including any growth from setRegister, and each returns to
        // SDT_CONST 0.
        for( Data r : register )
        {
            r.value = 0;
            r.type = SDT_CONST;
        }
        
        if( flagNum > 0 )
        {
            // A fresh set of flagNum bits, all cleared.
            flag = new BitFlag( flagNum );
            flag.reset( false );
        }
        else
        {
            // A count of zero or less means no flag storage; setFlag then refuses every id.
            flag = null;
        }
        
        if( globalNum > 0 )
        {
            // Each global starts as SDT_CONST 0 with no string.
            global = new ArrayList<Global>( globalNum );
            
            for( int ii = 0; ii < globalNum; ii++ )
            {
                global.add( new Global() );
            }
        }
        else
        {
            global = null;
        }
    }
    
    /**
     * コードが実行中か確認を返す
     * @return
     */
    public boolean isCodeExecute()
    {
        // True if any loaded Code with a live id is running; a Code suspended by RET_ESCAPE still
        // counts, since its flag stays set until it runs past its end or exit is called.
        for( Code c : code )
        {
            if( c.getID() != EMPTY_ID && c.isExecute() == true )
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Same test for one Code; an unknown id gives false.
     */
    public boolean isCodeExecute( int id )
    {
        Code c = getCode( id );
        
        return ( c != null ? c.isExecute() : false );
    }
    
    public boolean load( DataBuffer db )
    {
        // A VM made without flags gets a BitFlag so the save's flag section can be read into it.
        if( flag == null )
        {
            flag = new BitFlag();
        }
        
        // The flag section comes first and the global count after it, in the same order save
        // writes them.
        flag.load( db );
        
        int num = db.readInt();
        
        // With num 0, the loop below stops before touching global, so a null list is fine.
        // Otherwise a VM made without globals gets as many as the save holds.
        if( global == null && num > 0 )
        {
            global = new ArrayList<Global>( num );
            
            for( int ii = 0; ii < num; ii++ )
            {
                global.add( new Global() );
            }
        }
        
        int cnt = 0;
        
        // Reads as many entries as both the save and the VM hold; globals past the saved count
        // keep their current values.
        while( cnt < num && cnt < global.size() )
        {
            global.get( cnt ).type = db.readByte();
            global.get( cnt ).value = db.readInt();
            // save does not write strings, so a global saved as SDT_GLOBAL_STRING comes back with
            // that tag and a null string.
            global.get( cnt ).string = null;
            
            cnt++;
        }
        
        // Entries the VM has no room for are skipped at five bytes each, e.g. a save with 10
        // globals loaded into a VM with 6 reads 6 and skips 20 bytes, which leaves the buffer at
        // the end of the section.
        if( num - cnt > 0 )
        {
            db.skip( ( num - cnt ) * ( 1+4 ) );
        }
        
        // Returns true in every case, including an empty save.
        return true;
    }
    
    public int loadCode( DataBuffer db )
    {
        // The Code constructor reads the whole unit from the buffer and takes a fresh id; the unit
        // is appended, so getCodeID positions follow load order.
        Code c = new Code( db );
        
        code.add( c );
        
        return c.getID();
    }
    
    /**
     * ユーザーフラグ初期化
     */
    public void resetFlag()
    {
        // Clears every flag bit; globals, registers and code are untouched.
        if( flag != null )
        {
            flag.reset( false );
        }
    }
    
    /**
     * Writes the flag section, then the global count and, for each global, one type byte and one
     * int value. Strings are not written. Without flags a single int 0 is written in place of the
     * flag section, and without globals the count is 0.
     */
    public boolean save( DataBuffer db )
    {
        if( flag != null )
        {
            flag.save( db );
        }
        else
        {
            db.writeInt( 0 );
        }
        
        if( global != null )
        {
            db.writeInt( global.size() );
            
            for( Global g : global )
            {
                db.writeByte( g.type );
                db.writeInt( g.value );
            }
        }
        else
        {
            db.writeInt( 0 );
        }
        
        // Returns true in every case.
        return true;
    }
    
    /**
     * ScriptVMコードERETURN値を設定する
     * @param id
     * @param ret
     * @return
     */
    public boolean setEscapeReturn( int id, int ret )
    {
        // Sets the value the suspended FUNC pushes on resume. It must be called after vmFunction
        // has returned RET_ESCAPE, because that return resets the value to 0. Returns false when
        // no Code has the id.
        Code c = getCode( id );
        
        if( c != null )
        {
            c.setEscapeReturn( ret );
            
            return true;
        }
        
        return false;
    }
    
    /**
     * 単一フラグを変更する
     * @param id
     * @param flag
     * @return
     */
    public boolean setFlag( int id, boolean flag )
    {
        // The parameter hides the field, hence this.flag; ids outside the set are refused with
        // false.
        if( this.flag != null && id >= 0 && id < this.flag.size() )
        {
            this.flag.set( id , flag );
            
            return true;
        }
        
        return false;
    }
    
    public boolean setGlobal( int id, int value )
    {
        // Writing an integer turns the global back to SDT_CONST, so reads through an SDT_GLOBAL
        // reference then give the integer; the old string stays stored.
        if( global != null && id >= 0 && id < global.size() )
        {
            global.get( id ).type = SDT_CONST;
            global.get( id ).value = value;
            
            return true;
        }
        
        return false;
    }
    
    public boolean setGlobal( int id, String value )
    {
        if( global != null && id >= 0 && id < global.size() )
        {
            // Tags the global as a string and keeps its integer value as it was; a null string is
            // stored as given and reads as false, 0 or empty text.
            global.get( id ).type = SDT_GLOBAL_STRING;
            global.get( id ).string = value;
            
            return true;
        }
        
        return false;
    }
    
    public void unloadCode( int id )
    {
        // Resets the Code before removing it, so a host still holding the object sees it with
        // EMPTY_ID; vmExecuteEnd is not called even if it was running.
        Code c = getCode( id );
        
        if( c != null )
        {
            c.unload();
            
            code.remove( c );
        }
    }
    
    public void unloadCodeAll()
    {
        // Same reset for each unit before the list is emptied, again without end notices.
        for( Code c : code )
        {
            c.unload();
        }
        
        code.clear();
    }
    
    /**************************************************************************************************
     * サブクラス
     **************************************************************************************************/
    /**************************************************************************************************
     * グローバル変数
     **************************************************************************************************/
    private class Global extends Data
    {
        /**
         * Text of a string global; it is read when the inherited type is SDT_GLOBAL_STRING or when
         * a stack entry tagged SDT_GLOBAL_STRING points here.
         */
        protected String string;
        
        /**
         * コンストラクタ
         */
        private Global()
        {
            super();
            
            string = null;
        }
        
        /**
         * コンストラクタ
         * @param string
         */
        private Global( byte type, int value, String string )
        {
            super( type, value );
            
            this.string = string;
        }
    }
    
    /**************************************************************************************************
     * データ
     **************************************************************************************************/
    private class Data
    {
        /**
         * One of the SDT_ tags, saying how value is to be read.
         */
        protected byte type;           // データタイプ
        /**
         * Either the number itself or an index into the table the tag names.
         */
        protected int value;           // データの値
        
        /**
         * コンストラクタ
         */
        private Data()
        {
            type = SDT_CONST;
            value = 0;
        }
        
        /**
         * コンストラクタ
         * @param type
         * @param value
         */
        private Data( byte type, int value )
        {
            this.type = type;
            this.value = value;
        }
    }
    
    /**************************************************************************************************
     * スクリプトコード
     **************************************************************************************************/
    public class Code
    {
        /**************************************************************************************************
         * 引数
         **************************************************************************************************/
        public class Arg
        {
            /**
             * Holds the same Data objects as the VM stack entries for the call, in bottom-to-top
             * order, so index 0 is the first argument pushed.
             */
            private ArrayList<Data> stack;
            
            /**
             * コンストラクタ
             */
            private Arg( int position, int size )
            {
                // A window that would run past either end, or an empty one, leaves stack null, so
                // size() is 0 and every getter returns its default.
                if( ScriptVM.this.stack != null && position >= 0 && size > 0 && position + size <= ScriptVM.this.stack.size() )
                {
                    stack = new ArrayList<Data>( size );
                    
                    // Example: a stack of 5 entries and a call with 2 arguments gives position 3,
                    // so the window holds entries 3 and 4.
                    ListIterator<Data> iter = ScriptVM.this.stack.listIterator( position );
                    
                    int s = 0;
                    
                    while( s < size )
                    {
                        stack.add( iter.next() );
                        
                        s++;
                    }
                }
                else
                {
                    stack = null;
                }
            }
            
            /**
             * Resolves the entry by its tag: numbers and flags are true when nonzero, strings when
             * non-empty, and a local or global is followed to what it holds; an unknown tag or a
             * bad index gives false.
             */
            public boolean getBool( int id )
            {
                boolean ret = false;
                
                if( stack != null && id >= 0 && id < stack.size() )
                {
                    switch( stack.get( id ).type )
                    {
                        case SDT_FLAG:
                        {
                            ret = ScriptVM.this.getFlag( stack.get( id ).value );
                        }break;
                            
                        case SDT_STRING:
                        {
                            String s = getLocalString( stack.get( id ).value );
                            
                            ret = ( s != null && s.length() > 0 );
                        }break;
                            
                        case SDT_LOCAL:
                        {
                            // A local holding a string reference stores the text or global index
                            // in its value, which is followed one more step; other local types are
                            // judged by their value, so an SDT_STRING_IDENT local is true when its
                            // index is nonzero.
                            switch( getLocalType( stack.get( id ).value ) )
                            {
                                case SDT_STRING:
                                {
                                    String s = getLocalString( getLocalValue( stack.get( id ).value ) );
                                    
                                    ret = ( s != null && s.length() > 0 );
                                }break;
                                
                                case SDT_GLOBAL_STRING:
                                {
                                    String s = ScriptVM.this.getGlobalString( getLocalValue( stack.get( id ).value ) );
                                    
                                    ret = ( s != null && s.length() > 0 );
                                }break;
                                
                                default:
                                {
                                    ret = ( getLocalValue( stack.get( id ).value ) != 0 );
                                }break;
                            }
                        }break;
                            
                        case SDT_GLOBAL:
                        {
                            // A global that holds a string is judged by that string, otherwise by
                            // its integer.
                            if( ScriptVM.this.getGlobalType( stack.get( id ).value ) == SDT_GLOBAL_STRING )
                            {
                                String s = ScriptVM.this.getGlobalString( stack.get( id ).value );
                                
                                ret = ( s != null && s.length() > 0 );
                            }
                            else
                            {
                                ret = ( ScriptVM.this.getGlobalValue( stack.get( id ).value ) != 0 );
                            }
                        }break;
                            
                        case SDT_GLOBAL_STRING:
                        {
                            String s = ScriptVM.this.getGlobalString( stack.get( id ).value );
                            
                            ret = ( s != null && s.length() > 0 );
                        }break;
                            
                        case SDT_CONST:
                        {
                            ret = ( stack.get( id ).value != 0 );
                        }break;

                        default: break;
                    }
                }
                
                return ret;
            }
            
            /**
             * Keeps the low 8 bits of getInt, e.g. 300 becomes 44.
             */
            public byte getByte( int id )
            {
                return (byte)getInt(id);
            }
            
            /**
             * Uses the same tag resolution as getBool. Flags give 1 or 0, and strings are parsed
             * with Integer.valueOf, which throws NumberFormatException for text that is not a
             * decimal integer. An unknown tag or a bad index gives 0.
             */
            public int getInt( int id )
            {
                int ret = 0;
                
                if( stack != null && id >= 0 && id < stack.size() )
                {
                    switch( stack.get( id ).type )
                    {
                        case SDT_FLAG:
                        {
                            ret = ( ScriptVM.this.getFlag( stack.get( id ).value ) ? 1 : 0 );
                        }break;
                            
                        case SDT_LOCAL:
                        {
                            switch( getLocalType( stack.get( id ).value ) )
                            {
                                case SDT_STRING:
                                {
                                    String s = getLocalString( getLocalValue( stack.get( id ).value ) );
                                    
                                    // A null string, as from a bad text index, gives 0 instead of
                                    // being parsed.
                                    ret = ( s != null ? Integer.valueOf( s ) : 0 );
                                }break;
                                
                                case SDT_GLOBAL_STRING:
                                {
                                    String s = ScriptVM.this.getGlobalString( getLocalValue( stack.get( id ).value ) );
                                    
                                    ret = ( s != null ? Integer.valueOf( s ) : 0 );
                                }break;
                                
                                default:
                                {
                                    ret = getLocalValue( stack.get( id ).value );
                                }break;
                            }
                        }break;
                            
                        case SDT_GLOBAL:
                        {
                            if( ScriptVM.this.getGlobalType( stack.get( id ).value ) == SDT_GLOBAL_STRING )
                            {
                                String s = ScriptVM.this.getGlobalString( stack.get( id ).value );
                                
                                ret = ( s != null ? Integer.valueOf( s ) : 0 );
                            }
                            else
                            {
                                ret = ScriptVM.this.getGlobalValue( stack.get( id ).value );
                            }
                        }break;
                            
                        case SDT_GLOBAL_STRING:
                        {
                            String s = ScriptVM.this.getGlobalString( stack.get( id ).value );
                            
                            ret = ( s != null ? Integer.valueOf( s ) : 0 );
                        }break;
                            
                        case SDT_STRING:
                        {
                            String s = getLocalString( stack.get( id ).value );
                            
                            ret = ( s != null ? Integer.valueOf( s ) : 0 );
                        }break;
                        
                        case SDT_CONST:
                        {
                            ret = stack.get( id ).value;
                        }break;

                        default: break;
                    }
                }
                
                return ret;
            }
            
            /**
             * Keeps the low 16 bits of getInt, e.g. 70000 becomes 4464.
             */
            public short getShort( int id )
            {
                return (short)getInt(id);
            }
            
            public String getString( int id )
            {
                // Converts a single entry.
                return getString( id, 1 );
            }
            
            /**
             * Joins num consecutive entries starting at id into one text; if the range does not
             * fit inside the window, the result is empty. Example: CONST 12, a set flag and a
             * global string ab give 121ab.
             */
            public String getString( int id, int num )
            {
                StringBuilder s = new StringBuilder();
                
                if( stack != null && id >= 0 && id + num <= stack.size() )
                {
                    for( int ii = 0; ii < num; ii++ )
                    {
                        // Tags without a case here, SDT_STRING_IDENT among them, add nothing to
                        // the text.
                        switch( stack.get( id + ii ).type )
                        {
                            case SDT_CONST:
                            {
                                s.append( stack.get( id + ii ).value );
                            }break;
                                
                            case SDT_FLAG:
                            {
                                s.append( ScriptVM.this.getFlag( stack.get( id + ii ).value ) ? "1" : "0" );
                            }break;
                            
                            case SDT_GLOBAL:
                            {
                                // A string global adds its text, a null string adding nothing; any
                                // other global adds its integer in decimal.
                                if( ScriptVM.this.getGlobalType( stack.get( id + ii ).value ) == SDT_GLOBAL_STRING )
                                {
                                    String p = ScriptVM.this.getGlobalString( stack.get( id + ii ).value );
                                    
                                    if( p != null )
                                    {
                                        s.append( p );
                                    }
                                }
                                else
                                {
                                    s.append( ScriptVM.this.getGlobalValue( stack.get( id + ii ).value ) );
                                }
                            }break;
                                
                            case SDT_GLOBAL_STRING:
                            {
                                String p = ScriptVM.this.getGlobalString( stack.get( id + ii ).value );
                                
                                if( p != null )
                                {
                                    s.append( p );
                                }
                            }break;
                                
                            case SDT_STRING:
                            {
                                s.append( getLocalString( stack.get( id + ii ).value ) );
                            }break;
                                
                            case SDT_LOCAL:
                            {
                                // A local is followed to the string or number it holds, as in
                                // getBool.
                                switch( getLocalType( stack.get( id + ii ).value ) )
                                {
                                    case SDT_STRING:
                                    {
                                        s.append( getLocalString( getLocalValue( stack.get( id + ii ).value ) ) );
                                    }break;
                                    
                                    case SDT_GLOBAL_STRING:
                                    {
                                        String p = ScriptVM.this.getGlobalString( getLocalValue( stack.get( id + ii ).value ) );
                                        
                                        if( p != null )
                                        {
                                            s.append( p );
                                        }
                                    }break;

                                    default:
                                    {
                                        s.append( getLocalValue( stack.get( id + ii ).value ) );
                                    }break;
                                }
                            }break;
                        }
                    }
                }
                
                return s.toString();
            }
            
            /**
             * Joins everything from id to the top of the window, e.g. a window of 4 and id 1 joins
             * entries 1 to 3; an id at or past the end yields empty text.
             */
            public String getStringAll( int id )
            {
                return getString( id, size() - id );
            }
            
            /**
             * True when the entry resolves to text: a text or global-string reference, a global
             * currently holding a string, or a local holding either. Identifier references,
             * numbers, flags and bad indexes give false.
             */
            public boolean isString( int id )
            {   
                if( stack != null && id >= 0 && id < stack.size() )
                {
                    switch( stack.get( id ).type )
                    {
                        case SDT_CONST: return false;
                            
                        case SDT_FLAG: return false;
                            
                        case SDT_GLOBAL:
                        {
                            return ( ScriptVM.this.getGlobalType( stack.get( id ).value ) == SDT_GLOBAL_STRING );
                        }
                            
                        case SDT_GLOBAL_STRING: return true;
                            
                        case SDT_LOCAL:
                        {
                            switch( getLocalType( stack.get( id ).value ) )
                            {
                                case SDT_STRING: return true;
                                    
                                case SDT_GLOBAL_STRING: return true;  
                            }
                        }break;
                            
                        case SDT_STRING: return true;
                            
                        default: break;
                    }
                }

                return false;
            }
            
            /**
             * Number of arguments in the window, or 0 when the window was rejected.
             */
            public int size()
            {
                return ( stack != null ? stack.size() : 0 );
            }
        }
        
        /**************************************************************************************************
         * コードアクセス
         **************************************************************************************************/
        private static final byte SOT_EQEQ     = (byte)0x00; // ==
        /**
         * These comparison selectors come from operand A of CMP; the lower stack entry is the left
         * side of the test.
         */
        private static final byte SOT_NOTEQ    = (byte)0x01; // !=
        
        private static final byte SOT_LT       = (byte)0x02; // <
        private static final byte SOT_LE       = (byte)0x03; // <=
        
        private static final byte SOT_GT       = (byte)0x04; // >
        private static final byte SOT_GE       = (byte)0x05; // >=
        
        /**
         * Bit masks over SMCT_AB rows saying which operands follow an opcode in the code buffer.
         */
        private static final byte SMCT_A        = (byte)0x01;   //オペランドAあり
        private static final byte SMCT_B        = (byte)0x02;   //オペランドBあり
        
        /**
         * Opcode values double as indexes into SMCT_AB, so their order must match that table's
         * rows.
         */
        private static final byte SMCT_LOAD     = (byte)0x00;   //ロード
        private static final byte SMCT_PUSH     = (byte)0x01;   //プッシュ
        
        private static final byte SMCT_POP      = (byte)0x02;   //ポップ
        private static final byte SMCT_ASGN     = (byte)0x03;   //アサイン
        
        private static final byte SMCT_ADD      = (byte)0x04;   //加算
        private static final byte SMCT_SUB      = (byte)0x05;   //減算
        
        private static final byte SMCT_MUL      = (byte)0x06;   //乗算
        private static final byte SMCT_DIV      = (byte)0x07;   //除算
        
        private static final byte SMCT_MOD      = (byte)0x08;   //剰余算
        private static final byte SMCT_INC      = (byte)0x09;   //増加
        
        private static final byte SMCT_DEC      = (byte)0x0a;   //減少
        private static final byte SMCT_AND      = (byte)0x0b;   //論理積
        
        private static final byte SMCT_OR       = (byte)0x0c;   //論理和
        private static final byte SMCT_XOR      = (byte)0x0d;   //排他的論理和
        
        private static final byte SMCT_NOT      = (byte)0x0e;   //ビット反転
        private static final byte SMCT_LSHIFT   = (byte)0x0f;   //左シフト
        
        private static final byte SMCT_RSHIFT   = (byte)0x10;   //右シフト
        private static final byte SMCT_RZSHIFT  = (byte)0x11;   //符号なし右シフト
        
        private static final byte SMCT_CMP      = (byte)0x12;   //比較
        private static final byte SMCT_JMP      = (byte)0x13;   //ジャンプ
        
        private static final byte SMCT_TJMP     = (byte)0x14;   //条件が真の場合ジャンプ
        private static final byte SMCT_FJMP     = (byte)0x15;   //条件が偽の場合ジャンプ
        
        private static final byte SMCT_INVT     = (byte)0x16;   //符号反転
        private static final byte SMCT_REGWRITE = (byte)0x17;   //レジスタ書き込み
        
        private static final byte SMCT_REGREAD  = (byte)0x18;   //レジスタ読み出し
        private static final byte SMCT_FUNC     = (byte)0x19;   //ファンクションコール
        
        private static final byte SMCT_RET      = (byte)0x1a;   //リターン
        private static final byte SMCT_LABEL    = (byte)0x1b;   //ラベル

        private static final byte SMCT_UNKNOWN  = (byte)0x7f;   //不明
        
        /**
         * Set by execute and cleared when a run reaches the end or exit is called; a run suspended
         * by RET_ESCAPE keeps it set.
         */
        private boolean isExecuted;         // コードが実行中か格納
        
        /**
         * Index of the current instruction, kept between execute calls so a suspended run resumes
         * on the same FUNC. A value at or past code.length marks a finished run, and the next
         * execute starts over at 0.
         */
        private int ptr;                    // ポインタ
        
        /**
         * The three arrays are parallel, with one entry per instruction; an operand the opcode
         * doesn't take is stored as 0.
         */
        private byte[] code;                // コード
        private int[] operandA;             // オペランドA
        private int[] operandB;             // オペランドB
        
        /**
         * Set when vmFunction returned RET_ESCAPE; the next execute finds it on the same FUNC and
         * pushes escapeRet instead of calling the host again.
         */
        private boolean isEscaped;          // ERETURN発動か
        private int escapeRet;              // ERETURN値
        
        /**
         * Host string ids; SDT_STRING values index this array, and getLocalString passes the id
         * found to vmGetString.
         */
        private int[] text;                 // テキスト
        /**
         * Strings read from the code buffer itself, indexed by SDT_STRING_IDENT values.
         */
        private String[] identText;         // 識別子テキスト
        
        private int id;                     // ID
        
        /**
         * Per-Code variables, each starting as SDT_CONST 0 and reset to that whenever a run starts
         * from the first instruction.
         */
        private ArrayList<Data> local;      // ローカル変数
        
        /**
         * コンストラクタ
         */
        private Code()
        {
            super();
            
            // Until load runs, the Code has no id and no instructions.
            id = EMPTY_ID;
            
            isExecuted = false;
            
            ptr = 0;
            
            code = null;
            operandA = null;
            operandB = null;
            
            isEscaped = false;
            escapeRet = 0;
            
            text = null;
            identText = null;
            
            local = null;
        }
        
        /**
         * コンストラクタ
         * @param db
         */
        private Code( DataBuffer db )
        {
            this();
            
            // load replaces every field read from the buffer and takes the next VM id.
            load( db );
        }
        
        /**
         * コード実行関数
         * @return
         */
        private boolean execute()
        {
            // Marked as running before the loop, so isCodeExecute sees it during host callbacks
            // made by FUNC.
            isExecuted = true;
            
            // A previous run finished, so this call starts over and clears the locals; the shared
            // stack and registers are left as they are.
            if( ptr >= code.length )
            {
                ptr = 0;
                
                if( local != null )
                {
                    for( Data l : local)
                    {
                        l.type = SDT_CONST;
                        l.value = 0;
                    }
                }
            }
            
            // Code with no instructions ends at once.
            boolean run = ( ptr < code.length );
            
            while( run == true )
            {
                // The local variable hides the code array, which is why the array is reached as
                // this.code below.
                byte code = this.code[ ptr ];
                int opa = operandA[ ptr ];
                int opb = operandB[ ptr ];
                
                switch( code )
                {
                    /**************************************************************************************************
                     * push
                     **************************************************************************************************/
                    case SMCT_PUSH:
                    {
                        // Operand A is the tag and operand B the value. Flags and integer globals
                        // are read now and pushed as SDT_CONST, so later changes to them don't
                        // alter the pushed value, while strings stay references.
                        switch( opa )
                        {
                            case SDT_CONST: pushInt( opb ); break;
                            case SDT_STRING: pushAddress( SDT_STRING, opb ); break;
                            case SDT_FLAG: pushBoolean( ScriptVM.this.getFlag( opb ) ); break;
                                
                            case SDT_LOCAL:
                            {
                                // A local is pushed according to what it holds; a local of any
                                // other type, or a bad index giving SDT_UNKNOWN, pushes nothing.
                                switch( getLocalType( opb ) )
                                {
                                    case SDT_CONST: pushInt( getLocalValue( opb ) ); break;
                                    case SDT_STRING: pushAddress( SDT_STRING, getLocalValue( opb ) ); break;
                                    case SDT_STRING_IDENT: pushAddress( SDT_STRING_IDENT, getLocalValue( opb ) ); break;
                                    case SDT_GLOBAL_STRING: pushAddress( SDT_GLOBAL_STRING, getLocalValue( opb ) ); break;
                                }
                            }break;
                            
                            case SDT_GLOBAL:
                            {
                                // A global holding a string is pushed as a reference by index, so
                                // the string is looked up when it is used.
                                if( ScriptVM.this.getGlobalType( opb ) == SDT_GLOBAL_STRING )
                                {
                                    pushAddress( SDT_GLOBAL_STRING, opb );
                                }
                                else
                                {
                                    pushInt( ScriptVM.this.getGlobalValue( opb ) );
                                }
                            }break;
                            
                            case SDT_GLOBAL_STRING: pushAddress( SDT_GLOBAL_STRING, opb ); break;
                            case SDT_STRING_IDENT: pushAddress( SDT_STRING_IDENT, opb ); break;
                        }

                    }break;
                            
                    /**************************************************************************************************
                     * pop
                     **************************************************************************************************/
                    case SMCT_POP:
                    {
                        // Discards the top entry.
                        pop();
                    }break;
                            
                    /**************************************************************************************************
                     * 代入
                     **************************************************************************************************/
                    case SMCT_ASGN:
                    {
                        // The stack holds the target reference below the value, e.g. LOAD LOCAL 2
                        // then PUSH CONST 5. The value's tag is read before the value is removed,
                        // and the target is then read and removed the same way. The stored result
                        // is pushed back, so the assignment is itself a value: here local 2
                        // becomes CONST 5, and CONST 5 is left on the stack.
                        byte v2type = ScriptVM.this.popType( false );
                        int v2 = ScriptVM.this.popValue( true );
                        
                        int v1 = ScriptVM.this.popValue( false );
                            
                        switch( ScriptVM.this.popType( true ) )
                        {
                            case SDT_FLAG:
                            {
                                // Any nonzero value sets the flag; the flag is read back and
                                // pushed, which gives 0 when v1 has no flag.
                                ScriptVM.this.setFlag( v1, v2 != 0 );
                                            
                                pushBoolean( ScriptVM.this.getFlag( v1 ) );
                            }break;

                            case SDT_GLOBAL:
                            case SDT_GLOBAL_STRING:
                            {
                                // String sources are resolved to text at this point, so the global
                                // holds the string itself rather than an index into the script's
                                // tables.
                                switch( v2type )
                                {
                                    case SDT_STRING: ScriptVM.this.setGlobal( v1, getLocalString( v2 ) ); pushAddress( SDT_GLOBAL_STRING, v1 ); break;
                                    case SDT_GLOBAL_STRING: ScriptVM.this.setGlobal( v1, ScriptVM.this.getGlobalString( v2 ) ); pushAddress( SDT_GLOBAL_STRING, v1 ); break;
                                    case SDT_STRING_IDENT: ScriptVM.this.setGlobal( v1, getIdentString( v2 ) ); pushAddress( SDT_GLOBAL_STRING, v1 ); break;
                                    // Any other source stores its raw value as an integer, so a
                                    // reference tag other than the three string ones is stored as
                                    // its index number.
                                    case SDT_CONST: default: ScriptVM.this.setGlobal( v1, v2 ); pushInt( ScriptVM.this.getGlobalValue( v1 ) ); break;
                                }
                            }break;
                                
                            case SDT_LOCAL:
                            {
                                // A local stores the tag and value exactly as given, so it can
                                // hold a text, identifier or global-string reference to be
                                // followed later.
                                setLocal( v1, v2type, v2 );
                                            
                                // The pushed result follows the type just stored; a constant or
                                // any non-string tag pushes the number.
                                switch( getLocalType( v1 ) )
                                {
                                    case SDT_STRING: pushAddress( SDT_STRING, getLocalValue( v1 ) ); break;
                                    case SDT_STRING_IDENT: pushAddress( SDT_STRING_IDENT, getLocalValue( v1 ) ); break;
                                    case SDT_GLOBAL_STRING: pushAddress( SDT_GLOBAL_STRING, getLocalValue( v1 ) ); break;
                                    default: pushInt( getLocalValue( v1 ) ); break;
                                }
                            }break;
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * 加算
                     **************************************************************************************************/
                    case SMCT_ADD:
                    {
                        // This binary form is shared by the arithmetic, bit and shift cases: the
                        // top entry is the right operand and the one below it the left. A result
                        // is pushed only when both are SDT_CONST; otherwise the right operand is
                        // gone and the left one stays.
                        byte type = ScriptVM.this.popType( false );
                        int value = ScriptVM.this.popValue( true );

                        if( type == SDT_CONST && ScriptVM.this.popType( false ) == SDT_CONST )
                        {
                            // Overflow wraps, e.g. 2147483647 plus 1 gives -2147483648.
                            pushInt( ScriptVM.this.popValue( true ) + value );
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * 減算
                     **************************************************************************************************/
                    case SMCT_SUB:
                    {
                        byte type = ScriptVM.this.popType( false );
                        int value = ScriptVM.this.popValue( true );
                        
                        if( type == SDT_CONST && ScriptVM.this.popType( false ) == SDT_CONST )
                        {
                            // Computes left minus right: CONST 7 below CONST 3 gives 4.
                            pushInt( ScriptVM.this.popValue( true ) - value );
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * 乗算
                     **************************************************************************************************/
                    case SMCT_MUL:
                    {
                        byte type = ScriptVM.this.popType( false );
                        int value = ScriptVM.this.popValue( true );
                        
                        if( type == SDT_CONST && ScriptVM.this.popType( false ) == SDT_CONST )
                        {
                            // Overflow keeps the low 32 bits of the product, as Java int
                            // multiplication does.
                            pushInt( ScriptVM.this.popValue( true ) * value );
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * 除算
                     **************************************************************************************************/
                    case SMCT_DIV:
                    {
                        byte type = ScriptVM.this.popType( false );
                        int value = ScriptVM.this.popValue( true );
                        
                        // The divisor is checked before its tag, so a zero divisor of any tag
                        // reports an error and leaves the left operand on the stack.
                        if( value != 0 )
                        {
                            if( type == SDT_CONST && ScriptVM.this.popType( false ) == SDT_CONST )
                            {
                                // Truncates toward zero, e.g. -7 / 2 gives -3.
                                pushInt( ScriptVM.this.popValue( true ) / value );
                            }
                        }
                        else
                        {
                            error( "DIVIDE BY ZERO" );
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * 剰余
                     **************************************************************************************************/
                    case SMCT_MOD:
                    {
                        byte type = ScriptVM.this.popType( false );
                        int value = ScriptVM.this.popValue( true );
                        
                        if( value != 0 )
                        {
                            if( type == SDT_CONST && ScriptVM.this.popType( false ) == SDT_CONST )
                            {
                                // The sign follows the left operand, e.g. -7 % 2 gives -1.
                                pushInt( ScriptVM.this.popValue( true ) % value );
                            }
                        }
                        else
                        {
                            error( "DIVIDE BY ZERO" );
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * 増加
                     **************************************************************************************************/
                    case SMCT_INC:
                    {
                        // Only the value on the stack changes and no variable is written back; a
                        // non-constant top is left as it is.
                        byte type = ScriptVM.this.popType( false );
                        
                        if( type == SDT_CONST )
                        {
                            pushInt( ScriptVM.this.popValue( true ) + 1 );
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * 減少
                     **************************************************************************************************/
                    case SMCT_DEC:
                    {
                        byte type = ScriptVM.this.popType( false );
                        
                        if( type == SDT_CONST )
                        {
                            pushInt( ScriptVM.this.popValue( true ) - 1 );
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * 論理積
                     **************************************************************************************************/
                    case SMCT_AND:
                    {
                        byte type = ScriptVM.this.popType( false );
                        int value = ScriptVM.this.popValue( true );
                        
                        if( type == SDT_CONST && ScriptVM.this.popType( false ) == SDT_CONST )
                        {
                            // Bitwise, not logical: 6 and 3 give 2.
                            pushInt( ScriptVM.this.popValue( true ) & value );
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * 論理和
                     **************************************************************************************************/
                    case SMCT_OR:
                    {
                        byte type = ScriptVM.this.popType( false );
                        int value = ScriptVM.this.popValue( true );
                        
                        if( type == SDT_CONST && ScriptVM.this.popType( false ) == SDT_CONST )
                        {
                            // Bitwise: 6 or 3 gives 7.
                            pushInt( ScriptVM.this.popValue( true ) | value );
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * 排他的論理和
                     **************************************************************************************************/
                    case SMCT_XOR:
                    {
                        byte type = ScriptVM.this.popType( false );
                        int value = ScriptVM.this.popValue( true );
                        
                        if( type == SDT_CONST && ScriptVM.this.popType( false ) == SDT_CONST )
                        {
                            // Bitwise: 6 xor 3 gives 5.
                            pushInt( ScriptVM.this.popValue( true ) ^ value );
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * ビット反転
                     **************************************************************************************************/
                    case SMCT_NOT:
                    {
                        byte type = ScriptVM.this.popType( false );
                        
                        if( type == SDT_CONST )
                        {
                            // Flips every bit: ~5 gives -6.
                            pushInt( ~ScriptVM.this.popValue( true ) );
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * 左シフト
                     **************************************************************************************************/
                    case SMCT_LSHIFT:
                    {
                        byte type = ScriptVM.this.popType( false );
                        int value = ScriptVM.this.popValue( true );
                        
                        if( type == SDT_CONST && ScriptVM.this.popType( false ) == SDT_CONST )
                        {
                            // Java uses only the low 5 bits of the count, so 1 << 4 is 16 and 1 <<
                            // 33 is 2.
                            pushInt( ScriptVM.this.popValue( true ) << value );
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * 右シフト
                     **************************************************************************************************/
                    case SMCT_RSHIFT:
                    {
                        byte type = ScriptVM.this.popType( false );
                        int value = ScriptVM.this.popValue( true );
                        
                        if( type == SDT_CONST && ScriptVM.this.popType( false ) == SDT_CONST )
                        {
                            // Keeps the sign: -16 >> 2 gives -4.
                            pushInt( ScriptVM.this.popValue( true ) >> value );
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * 符号なし右シフト
                     **************************************************************************************************/
                    case SMCT_RZSHIFT:
                    {
                        byte type = ScriptVM.this.popType( false );
                        int value = ScriptVM.this.popValue( true );
                        
                        if( type == SDT_CONST && ScriptVM.this.popType( false ) == SDT_CONST )
                        {
                            // Fills with zeros: -16 >>> 28 gives 15.
                            pushInt( ScriptVM.this.popValue( true ) >>> value );
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * 比較
                     **************************************************************************************************/
                    case SMCT_CMP:
                    {
                        byte type = ScriptVM.this.popType( false );
                        int value = ScriptVM.this.popValue( true );
                        
                        // Operand A picks the test, e.g. CONST 3 below CONST 5 with the less-than
                        // selector pushes CONST 1.
                        if( type == SDT_CONST && ScriptVM.this.popType( false ) == SDT_CONST )
                        {
                            switch( opa )
                            {
                                case SOT_EQEQ: pushBoolean( ScriptVM.this.popValue( true ) == value ); break;
                                case SOT_NOTEQ: pushBoolean( ScriptVM.this.popValue( true ) != value ); break;
                                
                                case SOT_LT: pushBoolean( ScriptVM.this.popValue( true ) < value ); break;
                                case SOT_LE: pushBoolean( ScriptVM.this.popValue( true ) <= value ); break;
                                
                                case SOT_GT: pushBoolean( ScriptVM.this.popValue( true ) > value ); break;
                                case SOT_GE: pushBoolean( ScriptVM.this.popValue( true ) >= value ); break;
                            }
                        }
                    }break;

                    /**************************************************************************************************
                     * ジャンプ
                     **************************************************************************************************/
                    case SMCT_JMP:
                    {
                        // findLabel gives the index of the LABEL instruction; the ptr++ after the
                        // switch then moves past it, so the next instruction run is the one after
                        // the label.
                        ptr = findLabel( opb );
                    }break;
                            
                    /**************************************************************************************************
                     * 真の場合のジャンプ
                     **************************************************************************************************/
                    case SMCT_TJMP:
                    {
                        // The condition is always removed. When it holds and operand A is not
                        // SDT_CONST, a CONST 1 is pushed back, so a value stays on the stack at
                        // the target. When the condition fails, nothing is pushed and execution
                        // falls through.
                        if(ScriptVM.this.popBoolean( true ) == true )
                        {
                            if( opa != SDT_CONST )
                            {
                                pushBoolean( true );
                            }
                            
                            ptr = findLabel( opb );
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * 偽の場合のジャンプ
                     **************************************************************************************************/
                    case SMCT_FJMP:
                    {
                        // Mirror of TJMP: it jumps on a zero condition, and when operand A is not
                        // SDT_CONST a CONST 0 is left at the target.
                        if(ScriptVM.this.popBoolean( true ) == false )
                        {
                            if( opa != SDT_CONST )
                            {
                                pushBoolean( false );
                            }
                            
                            ptr = findLabel( opb );
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * 符号反転
                     **************************************************************************************************/
                    case SMCT_INVT:
                    {
                        byte type = ScriptVM.this.popType( false );
                        
                        if( type == SDT_CONST )
                        {
                            // Integer.MIN_VALUE stays itself under negation, as Java int
                            // arithmetic wraps.
                            pushInt( -ScriptVM.this.popValue( true ) );
                        }
                    }break;
                            
                    /**************************************************************************************************
                     * レジスタ書き込み
                     **************************************************************************************************/
                    case SMCT_REGWRITE:
                    {
                        // The top entry is moved, tag and all, into register operand A, so a
                        // reference can pass between Code units; the stack shrinks by one even
                        // when the id is refused.
                        byte type = ScriptVM.this.popType( false );
                        int value = ScriptVM.this.popValue( true );

                        setRegister( opa, type, value );
                    }break;
                            
                    /**************************************************************************************************
                     * レジスタ読み出し
                     **************************************************************************************************/
                    case SMCT_REGREAD:
                    {
                        // Pushes a new entry with the register's tag and value; the register keeps
                        // its contents.
                        pushAddress( getRegisterType( opa ), getRegisterValue( opa ) );
                    }break;
                            
                    /**************************************************************************************************
                     * 関数コール
                     **************************************************************************************************/
                    case SMCT_FUNC:
                    {
                        // Resume after RET_ESCAPE: the call's arguments, still on the stack, are
                        // removed, and the value from setEscapeReturn is pushed as the result, so
                        // the run carries on after this FUNC.
                        if( isEscaped == true )
                        {
                            ScriptVM.this.pop( Math.min( opa, ScriptVM.this.stack.size() ) );
                            
                            pushInt( escapeRet );
                            
                            isEscaped = false;
                        }
                        else
                        {
                            /**
                             * 関数引数を構築
                             */
                            int arg = opa;
                        
                            // The arguments are the top opa entries; with fewer entries on the
                            // stack, the count shrinks to what is there, e.g. opa 3 with one entry
                            // gives p -2, then arg 1 and p 0.
                            int p = ScriptVM.this.stack.size() - arg;
                            
                            if( p < 0 )
                            {
                                arg += p;
                                
                                p = 0;
                            }
                            else if( p + arg > ScriptVM.this.stack.size() )
                            {
                                arg -= p + arg - ScriptVM.this.stack.size();
                            }
                            
                            // The arguments stay on the stack during the call; Arg only holds
                            // references to those entries.
                            int ret = functionClass.vmFunction( this, opb, new Arg( p, arg ) );

                            // RET_ESCAPEの場合は中断し、次回実行時に同じ命令からERETURN値で再開する
                            if( ret == Function.RET_ESCAPE )
                            {
                                isEscaped = true;
                                // A resume pushes 0 unless the host calls setEscapeReturn after
                                // this point.
                                escapeRet = 0;
                                
                                // Leaving run false skips the ptr++, so ptr stays on this FUNC for
                                // the next execute.
                                run = false;
                            }
                            else
                            {
                                // Only the arguments that were there are removed.
                                ScriptVM.this.pop( arg );
                                
                                // The host result goes on the stack as SDT_CONST.
                                pushInt( ret );
                            }
                        }
                    }break;

                    /**************************************************************************************************
                     * ラベル
                     **************************************************************************************************/
                    case SMCT_LABEL: break;
                        
                    /**************************************************************************************************
                     * ロード
                     **************************************************************************************************/
                    case SMCT_LOAD:
                    {
                        // Pushes a reference with operand A as its tag, such as the target ASGN
                        // expects; SDT_CONST and SDT_STRING tags push nothing.
                        if( opa != SDT_CONST && opa != SDT_STRING )
                        {
                            pushAddress( (byte) opa, opb );
                        }
                    }break;
                        
                    /**************************************************************************************************
                     * 不明
                     **************************************************************************************************/
                    case SMCT_UNKNOWN:
                    {
                        // The run continues after the error is reported.
                        error( "UNKNOWN CODE" );
                    }break;
                }
                
                // Only a suspended FUNC clears run inside the switch; every other instruction,
                // jumps included, advances here, and the loop stops when ptr passes the last
                // instruction.
                if( run == true )
                {
                    ptr++;
                
                    run = ( ptr < this.code.length );
                }
            }
            
            // Reached both after a finished run and after a suspension; only a finished run clears
            // the flag and notifies the host.
            if( ptr >= this.code.length )
            {
                isExecuted = false;
                
                functionClass.vmExecuteEnd( this );
            }
            
            // Returns true in every path, whether the run finished or was suspended.
            return true;
        }
        
        private boolean exit()
        {
            // A Code that is not running is left alone, and the host is not notified.
            if( isExecuted == true )
            {
                isExecuted = false;
                
                // A call suspended by RET_ESCAPE is dropped with its arguments, so the restart calls
                // the host again.
                if( isEscaped == true )
                {
                    ScriptVM.this.pop( Math.min( operandA[ ptr ], ScriptVM.this.stack.size() ) );
                }
                
                // Parking ptr at the end makes the next execute start from the first instruction
                // with cleared locals.
                ptr = code.length;
                
                isEscaped = false;
                
                // The host gets the same end notice as for a run that finished on its own.
                functionClass.vmExecuteEnd( this );
            }
            
            return false;
        }
        
        /**
         * ラベルスキャン関数
         * @param id
         * @return
         */
        private int findLabel( int id )
        {
            // Linear scan for the first LABEL whose operand B equals id, repeated on every jump.
            int ii = 0;
            
            while( ii < code.length )
            {
                if( code[ ii ] == SMCT_LABEL && operandB[ ii ] == id )
                {
                    return ii;
                }
                
                ii++;
            }
            
            return Integer.MIN_VALUE;
        }
        
        /**
         * 識別子テキスト返す
         * @param id
         * @return
         */
        private String getIdentString( int id )
        {
            // Null when there is no identifier table or the index is outside it.
            return ( identText != null && id >= 0 && id < identText.length ? identText[ id ] : null );
        }
        
        /**
         * 文字列を返す
         * @param id
         * @return
         */
        private String getLocalString( int id )
        {
            // Looks up the host id stored at text[id] and asks the host for its string; null when
            // no table was loaded or the index is outside it.
            return ( text != null && id >= 0 && id < text.length ? functionClass.vmGetString( text[ id ] ) : null );
        }
        
        /**
         * ローカル変数のタイプを返す
         * @param id
         * @return
         */
        private byte getLocalType( int id )
        {
            // Gives SDT_UNKNOWN for a bad index or when the Code has no locals.
            return ( local != null && id >= 0 && id < local.size() ? local.get( id ).type : SDT_UNKNOWN );
        }
        
        /**
         * ローカル変数の値を返す
         * @param id
         * @return
         */
        private int getLocalValue( int id )
        {
            // Gives ERROR for a bad index or when the Code has no locals.
            return ( local != null && id >= 0 && id < local.size() ? local.get( id ).value : ERROR );
        }
        
        /**
         * スクリプトコードが実行中か返す
         * @return
         */
        private boolean isExecute()
        {
            return isExecuted;
        }
        
        /**
         * コードロード
         * @param db
         * @return
         */
        private int load( DataBuffer db )
        {
            // Clears the previous unit first; the new id comes from the VM counter, so reloading
            // into the same Code still gives a fresh id.
            unload();
            
            id = getNextID();
            
            isExecuted = false;
            
            ptr = 0;
            
            // Buffer layout: the instruction count, then per instruction an opcode byte followed
            // by the operands its SMCT_AB row lists; then the text count and host ids, the
            // identifier count and strings, and finally the local count.
            int num = db.readVariable();
            
            code = new byte[ num ];
            
            operandA = new int[ num ];
            operandB = new int[ num ];
            
            for( int ii = 0; ii < num; ii++ )
            {
                code[ ii ] = db.readByte();
            
                // Example: JMP, opcode 0x13, has row 0x02, so only operand B is read and operand A
                // stays 0; CMP, with row 0x01, reads only A.
                operandA[ ii ] = ((SMCT_AB[ code[ ii ] ] & 0x01) != 0 ? db.readVariable() : 0);
                operandB[ ii ] = ((SMCT_AB[ code[ ii ] ] & 0x02) != 0 ? db.readVariable() : 0);
            }
            
            num = db.readVariable();
            
            // A count of 0 leaves text null, so every text lookup gives null.
            if( num > 0 )
            {
                text = new int[ num ];
                
                for( int ii = 0; ii < num; ii++ )
                {
                    text[ ii ] = db.readVariable();
                }
            }
            else
            {
                text = null;
            }
            
            num = db.readVariable();
            
            if( num > 0 )
            {
                identText = new String[ num ];
                
                for( int ii = 0; ii < num; ii++ )
                {
                    identText[ ii ] = db.readStringVariable();
                }
            }
            else
            {
                identText = null;
            }
            
            num = db.readVariable();
            
            if( num > 0 )
            {
                // Only the count is stored in the buffer; locals start as SDT_CONST 0.
                local = new ArrayList<Data>( num );
                
                for( int ii = 0; ii < num; ii++ )
                {
                    local.add( new Data() );
                }
            }
            else
            {
                local = null;
            }
            
            return id;
        }
        
        /**
         * ERETURN値を設定する
         * @param ret
         */
        private void setEscapeReturn( int ret )
        {
            escapeRet = ret;
        }
        
        private boolean setLocal( int id, byte type, int value )
        {
            // An index outside the list is refused; locals never grow.
            if( local != null && id >= 0 && id < local.size() )
            {
                local.get( id ).type = type;
                local.get( id ).value = value;
                
                return true;
            }
            
            return false;
        }
        
        /**
         * アンロード
         */
        private void unload()
        {
            // Clears everything load sets; vmExecuteEnd is not called even for a running Code.
            id = EMPTY_ID;
            
            isExecuted = false;
            
            ptr = 0;
            
            code = null;
            operandA = operandB = null;
            
            isEscaped = false;
            escapeRet = 0;
            
            text = null;
            
            if( local != null )
            {
                local.clear();
            }
            
            local = null;
        }
        
        public int getID()
        {
            return id;
        }
    }
}
